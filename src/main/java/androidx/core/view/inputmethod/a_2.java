package androidx.core.view.inputmethod;

import android.app.Activity;

import app.ui.UiTaskRunnable;

/** 激活页的回调：后台任务把结果文字与结果码交回界面线程显示。 */
public final class a_2 {
    public final Activity a;

    public a_2(Activity activity) {
        this.a = activity;
    }

    /** code 0 表示成功，其余为失败。 */
    public final void b(String message, int code) {
        a.runOnUiThread(new UiTaskRunnable(message, code, 2, this));
    }
}
