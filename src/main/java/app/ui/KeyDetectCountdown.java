/*
 * Provides one-second countdown ticks for the key detection screen, sharing countdownSeconds,
 * detectState and handler with the activity. Mode 0 counts down the wait before auto detection
 * while detectState is 1, and any other mode counts down the detection run while detectState is 2.
 * A tick reposts itself only while time remains and the state is unchanged, so changing
 * detectState stops the chain.
 */
package app.ui;

import com.TALSATIA.ptt.KeyDetectActivity;

public final class KeyDetectCountdown implements Runnable {
    
    public final int mode;

    public KeyDetectCountdown(KeyDetectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final KeyDetectActivity activity;

    @Override
    public final void run() {
        // With countdownSeconds at 3, mode 0 ticks to 2 and 1 and updates the text each time; the
        // third tick reaches 0 and calls startAutoDetect without reposting.
        switch (mode) {
            case 0:
                KeyDetectActivity act = activity;
                if (act.detectState == 1) {
                    act.countdownSeconds--;
                    if (act.countdownSeconds <= 0) {
                        act.startAutoDetect();
                    } else {
                        act.updateCountdownText();
                        act.handler.postDelayed(this, 1000);
                    }
                }
                break;
            default:
                if (activity.detectState == 2) {
                    activity.countdownSeconds--;
                    if (activity.countdownSeconds > 0) {
                        activity.detectStatusView.setText("检测中 " + activity.countdownSeconds + "秒...");
                        activity.detectStatusView.setTextColor(0xFF4CAF50);
                        activity.handler.postDelayed(this, 1000);
                    } else {
                        activity.detectStatusView.setText("检测结束，分析中...");
                    }
                }
                break;
        }
    }
}
