/*
 * Handles the three buttons of the action picker screen, chosen by the type fixed at construction:
 * restoring the built-in actions to defaults after a confirmation dialog, opening the editor to
 * add a custom action, and saving by closing the screen with an OK result.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.ActionEditActivity;
import com.TALSATIA.ptt.ActionPickerActivity;

public final class ActionPickerClickListener implements View.OnClickListener {
    public final int type;
    public final ActionPickerActivity activity;

    public ActionPickerClickListener(ActionPickerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int type = this.type;
        ActionPickerActivity activity = this.activity;
        switch (type) {
            // Nothing is reset here; the restore runs only when DialogClickHandler fires for the
            // positive button, and the negative button has no handler, so cancelling just closes
            // the dialog.
            case 0:
                // 恢复默认
                new AlertDialog.Builder(activity)
                        .setTitle("恢复默认")
                        .setMessage("确定将内置Action恢复为出厂默认值？\n所有修改将丢失。")
                        .setPositiveButton("确定恢复", new DialogClickHandler(0, activity))
                        .setNegativeButton("取消", null)
                        .show();
                return;
            case 1:
                // 添加自定义Action
                Intent intent = new Intent(activity, ActionEditActivity.class);
                intent.putExtra("mode", "add_custom");
                // The editor's result returns to the activity's onActivityResult under request
                // code 1001.
                activity.startActivityForResult(intent, 1001);
                return;
            default:
                // 保存
                Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
                // Any type other than 0 or 1 lands here; setResult must come before finish for the
                // caller to receive RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
        }
    }
}
