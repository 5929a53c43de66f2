/*
 * Click handler for the system settings page. Type 0 closes the page, and every other type shows a
 * confirmation dialog whose "退出" button hands the exit to DialogClickHandler with code 6.
 */
package app.ptt;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.DialogClickHandler;

import com.TALSATIA.ptt.dream.HytSystemSettingsActivity;

/**
 * 系统设置页按钮。
 *  0 — 直接 finish。
 *  其他 — 弹出退出确认对话框。
 */
public final class ExitClickListener implements View.OnClickListener {
    public final int type;
    public final HytSystemSettingsActivity activity;

    public ExitClickListener(HytSystemSettingsActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 0 finishes only this activity and never shows the dialog.
        if (type == 0) {
            activity.finish();
            return;
        }
        showConfirm(activity);
    }

    /**
     * 弹出"确认彻底退出？"对话框。确定后交给
     * {@link DialogClickHandler} 处理。
     */
    private static void showConfirm(final Activity activity) {
        // Only the positive button acts, through DialogClickHandler with code 6. Cancel has a
        // null listener, so it just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("退出系统")
                .setMessage("将彻底退出 APP：\n"
                        + "• 停止 PTT 转发、释放侧键归属\n"
                        + "• 关闭前台保活服务（移除常驻通知）\n"
                        + "• 收起悬浮导航球与虚拟 PTT\n\n"
                        + "无障碍服务保持开启（不取消系统勾选），"
                        + "退出后不再截断任何按键，下次进入无需重新授权。"
                        + "确定退出？")
                .setPositiveButton("退出", new DialogClickHandler(6, activity))
                .setNegativeButton("取消", null)
                .show();
    }
}
