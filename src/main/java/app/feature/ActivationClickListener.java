/*
 * Routes taps on the activation page by kind. Kind 0 closes the page. Kind 1 opens the QR scanner
 * for a result under request code 1001. Any other kind starts a thread running a kind-2
 * BackgroundTask, which syncs with the server and reports back through an ActivationCallback.
 */
package app.feature;

import android.view.View;

import androidx.core.view.inputmethod.ActivationCallback;

import com.TALSATIA.ptt.core.ActivationActivity;
import com.TALSATIA.ptt.core.QrScanActivity;

/** 激活页按钮：0 返回，1 扫码绑定，2 刷新（立即同步后重绘）。 */
public final class ActivationClickListener implements View.OnClickListener {
    /** ActivationActivity.REQ_SCAN. */
    private static final int REQ_SCAN = 1001;

    public final ActivationActivity activity;
    public final int kind;

    public ActivationClickListener(ActivationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.startActivityForResult(
                        new android.content.Intent(activity, QrScanActivity.class), REQ_SCAN);
                break;
            default:
                // The sync runs on a new thread so that network work stays off the main thread.
                // The token is null because the sync path never reads it.
                new Thread(new BackgroundTask(ServiceHolder.INSTANCE, null, new ActivationCallback(activity), 2)).start();
                break;
        }
    }
}
