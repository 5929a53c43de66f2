/*
 * Lets background work report to the activation page from any thread. onResult wraps the text and
 * code in a kind-2 UiTaskRunnable and posts it to the activity's UI thread.
 */
package androidx.core.view.inputmethod;

import android.app.Activity;

import app.ui.UiTaskRunnable;

/** 激活页的回调：后台任务把结果文字与结果码交回界面线程显示。 */
public final class ActivationCallback {
    public final Activity activity;

    public ActivationCallback(Activity activity) {
        this.activity = activity;
    }

    /** code 0 表示成功，其余为失败。 */
    public final void onResult(String message, int code) {
        activity.runOnUiThread(new UiTaskRunnable(message, code, 2, this));
    }
}
