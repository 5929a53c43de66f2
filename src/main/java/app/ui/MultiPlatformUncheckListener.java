/*
 * Unchecks RuleListActivity's multi-platform switch when the dialog is cancelled. Unlike the
 * confirm handler, it writes no preference and reloads nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.TALSATIA.ptt.RuleListActivity;

/**
 * 对话框取消按钮：将 RuleListActivity 的多平台开关复位为未选中。
 */
public final class MultiPlatformUncheckListener implements DialogInterface.OnClickListener {

    public final RuleListActivity activity;

    public MultiPlatformUncheckListener(RuleListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface d, int w) {
        activity.multiPlatformSwitch.setChecked(false);
    }
}
