package app.ptt;

import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

/**
 * Shows one side-key event on the DreamSDK test screen; runs on its UI thread. operator 0 is a
 * press, 1 a release.
 */
public final class KeyEventTask implements Runnable {
    public final SideKeyListener listener;
    public final int keyCode;
    public final int operator;

    public KeyEventTask(SideKeyListener listener, int keyCode, int operator) {
        this.listener = listener;
        this.keyCode = keyCode;
        this.operator = operator;
    }

    @Override
    public final void run() {
        DreamSdkSettingsActivity activity = (DreamSdkSettingsActivity) listener.target;
        String line = "keyCode=0x" + Integer.toHexString(keyCode).toUpperCase()
                + (operator == 0 ? " 按下" : operator == 1 ? " 抬起" : " op=" + operator);
        activity.keyStatusView.setText("▶ 监听中...\n" + line);
        activity.appendLog("KEY", line);
    }
}
