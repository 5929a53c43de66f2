/*
 * Asks the user to confirm deleting one action from ActionPickerActivity's list. On confirmation,
 * ConfirmDialogListener receives the activity, action type, list index and vendor name and
 * performs the deletion. This class removes nothing itself.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.TALSATIA.ptt.ActionPickerActivity;

/**
 * ActionPickerActivity 删除按钮的点击监听器：弹出确认对话框，确认后交给 ConfirmDialogListener 删除。
 */
public final class DeleteActionClickListener implements View.OnClickListener {

    public final String actionName;
    public final String vendorName;
    public final String actionType;
    public final int index;
    public final ActionPickerActivity activity;

    public DeleteActionClickListener(ActionPickerActivity activity, String instanceName, String vendorName, String extra, String actionType, int pos) {
        this.activity = activity; this.actionName = instanceName; this.vendorName = vendorName;
        this.actionType = actionType; this.index = pos;
    }

    @Override
    public final void onClick(View v) {
        final ActionPickerActivity self = this.activity;
        final String instanceName = this.actionName;
        final String type = this.actionType;
        // Only the exact type "builtin" is worded as built-in. Any other value, including null, is
        // called custom in the message.
        final boolean isBuiltin = "builtin".equals(type);
        String what = isBuiltin ? "内置" : "自定义";
        // The negative button has a null listener, so cancelling only dismisses the dialog.
        new AlertDialog.Builder(self).setTitle("确认删除")
                .setMessage("确定要删除这个" + what + "Action「" + instanceName + "」吗？")
                .setPositiveButton("删除", new ConfirmDialogListener(self, type, this.index, this.vendorName))
                .setNegativeButton("取消", null).show();
    }
}
