/*
 * Long-press handler whose mode picks the screen. Mode 0 clears the static
 * ActionPickerActivity.instance and opens a new ActionPickerActivity from BroadcastMatchActivity.
 * Any other mode asks the ShortcutListActivity user to confirm clearing every shortcut. Both
 * branches return true to consume the long press, so no ordinary click follows it.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.BroadcastMatchActivity;
import com.TALSATIA.ptt.ShortcutListActivity;

/**
 * 长按处理器。
 *
 *  mode 0：BroadcastMatchActivity —— 清空 ActionPickerActivity.instance 后打开 ActionPickerActivity。
 *  其它 ：ShortcutListActivity —— 弹出清空所有快捷键的确认对话框。
 */
public final class LongClickHandler implements View.OnLongClickListener {

    public final int mode;
    public final AppCompatActivity activity;

    public LongClickHandler(AppCompatActivity activity, int mode) {
        this.mode = mode; this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (mode) {
            case 0: {
                // In mode 0 the host must be a BroadcastMatchActivity, or this cast throws.
                final Context context = (BroadcastMatchActivity) activity;
                // The field is cleared before the start call, so it is already null when the new
                // activity is created.
                ActionPickerActivity.instance = null;
                context.startActivity(new Intent(context, ActionPickerActivity.class));
                return true;
            }
            default: {
                final ShortcutListActivity self = (ShortcutListActivity) activity;
                // Nothing is cleared until confirmed. DialogClickHandler kind 4 does the clearing,
                // and the null cancel listener only dismisses.
                new AlertDialog.Builder(self).setTitle("清空快捷键")
                        .setMessage("确定清空所有快捷键配置？")
                        .setPositiveButton("清空", new DialogClickHandler(4, self))
                        .setNegativeButton("取消", null).show();
                return true;
            }
        }
    }
}
