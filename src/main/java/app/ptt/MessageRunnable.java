package app.ptt;

import android.widget.Toast;

import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;

/**
 * Shows a background task's outcome on the upgrade page, on the main thread: kind 1 a failed
 * update check, kind 2 the download/install outcome. The button is re-enabled either way.
 */
public final class MessageRunnable implements Runnable {
    public final HytAppUpgradeActivity activity;
    public final String message;
    public final int kind;

    public MessageRunnable(HytAppUpgradeActivity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.checkUpdateButton.setEnabled(true);
        String text = kind == 1 ? "检查更新失败：" + message : message;
        activity.updateInfoView.setText(text);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
