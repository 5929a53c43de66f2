package app.ptt;

import app.ui.ToastRunnable;

import com.TALSATIA.ptt.dream.HytMainActivity;

/**
 * Shows the camera's results on the console. Camera callbacks run on their own thread, so the
 * toast is posted to the activity's UI thread. The PoC call listener also reaches the activity
 * through this object.
 */
public final class ShootFailureToaster implements CaptureResultListener {
    public final HytMainActivity activity;

    public ShootFailureToaster(HytMainActivity activity) {
        this.activity = activity;
    }

    public final void showFailureToast(String message) {
        activity.runOnUiThread(new ToastRunnable(activity, message, 0));
    }

    @Override
    public final void onFailure(String message) {
        showFailureToast(message);
    }
}
