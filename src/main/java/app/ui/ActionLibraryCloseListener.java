/*
 * Closes ActionOnlineLibraryActivity when the attached view is clicked; the mode is stored, but
 * every value reaches the same default branch, so it never changes the outcome.
 */
package app.ui;

import android.view.View;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;

/** 关闭按钮：结束当前页面 */
public final class ActionLibraryCloseListener implements View.OnClickListener {
    public final ActionOnlineLibraryActivity activity;
    public final int mode;
    public ActionLibraryCloseListener(ActionOnlineLibraryActivity activity, int mode) {
        this.activity = activity; this.mode = mode;
    }
    @Override public final void onClick(View v) {
        ActionOnlineLibraryActivity ctx = activity;
        switch (mode) {
            default: ctx.finish(); break;
        }
    }
}
