/*
 * Handles three kinds of click on KeyDetectActivity. Kind 0 closes the screen, kind 1 starts or
 * cancels automatic key detection, and any other kind restores the default reuse debounce and
 * refreshes its text.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.KeyDetectActivity;
import com.TALSATIA.ptt.PttPreferences;

public final class KeyDetectClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyDetectActivity activity;

    public KeyDetectClickListener(KeyDetectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Any nonzero detectState counts as running, so a second press cancels through
                // resetDetect.
                if (activity.detectState != 0) {
                    // 已在检测中 → 重置检测状态
                    activity.resetDetect();
                } else {
                    // 开始检测
                    activity.detectState = 1;
                    // Each start clears the previous timestamps, lines and count, so calibration
                    // sees only this run's events. The countdown starts at 10 seconds.
                    activity.countdownSeconds = 10;
                    activity.eventTimestamps.clear();
                    activity.eventLines.clear();
                    activity.eventCount = 0;
                    activity.autoDetectButton.setText("\u23f9 取消检测");
                    activity.detectStatusView.setVisibility(View.VISIBLE);
                    activity.eventsView.setText("");
                    activity.eventCountView.setText("0");
                    activity.updateCountdownText();
                    // Posted immediately, not delayed, so the timeout runnable first runs on the
                    // handler's next pass.
                    activity.handler.post(activity.detectTimeoutRunnable);
                }
                break;
            default:
                PttPreferences.resetReuseDebounceToDefault(activity);
                activity.updateDebounceText();
                Toast.makeText(activity, "防抖时间已恢复为默认 200ms", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
