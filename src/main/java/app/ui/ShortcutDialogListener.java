/*
 * Dialog click handler whose loosely typed owner, values and labels fields are cast according to
 * mode. Mode 0 adds a shortcut entry for the function type chosen in a single-choice list, keeping
 * at most one entry per type, then refreshes the list and shows a toast. Other modes apply a
 * choice to an OptionSelector, update its label view and close the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import app.rule.OptionSelector;

import com.TALSATIA.ptt.ShortcutListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 模式0: ShortcutListActivity 中添加功能类型的确认按钮
 *   owner=ShortcutListActivity, values=List<Integer> 功能类型, labels=List<String> 名称
 * 其他模式: 单选对话框，选中后更新 OptionSelector 和标签
 *   owner=OptionSelector, values=TextView, labels=String[]
 */
public final class ShortcutDialogListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int[] selection;
    public final Object values;
    public final Object labels;
    public final int mode;

    public ShortcutDialogListener(Object owner, int[] selection,
                                    Object values, Object labels, int mode) {
        this.mode = mode; this.owner = owner; this.selection = selection;
        this.values = values; this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                ShortcutListActivity act = (ShortcutListActivity) owner;
                List<Integer> vals = (List<Integer>) values;
                List<String> names = (List<String>) labels;
                int sel = selection[0];
                // A negative selection[0] ends the click with no change and no toast.
                if (sel < 0) return;
                int type = vals.get(sel);
                String name = names.get(sel);
                ArrayList<KeyBinding> currentEntries = ShortcutActions.loadShortcuts(act);
                boolean found = false;
                // The duplicate check compares funcType only; if the type already exists the
                // stored list is left as is, but the refresh and the toast still run.
                for (KeyBinding binding : currentEntries) {
                    if (binding.funcType == type) { found = true; break; }
                }
                if (!found) {
                    KeyBinding binding = new KeyBinding();
                    // A new entry starts unbound, with key code 0 and an empty key name.
                    binding.funcType = type; binding.keyCode = 0; binding.keyName = "";
                    currentEntries.add(binding);
                    ShortcutActions.storeShortcuts(act, currentEntries);
                }
                act.refreshShortcuts();
                Toast.makeText(act, "\u5DF2\u6DFB\u52A0: " + name, Toast.LENGTH_SHORT).show();
                // 类型 2 还需要配置 APP 切换列表
                if (type == 2) {
                    Toast.makeText(act, "\u8BF7\u70B9\u51FB\u300C\u8BBE\u7F6EAPP\u5207\u6362\u5217\u8868\u300D\u914D\u7F6E\u8981\u5207\u6362\u7684APP",
                        Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                OptionSelector selector = (OptionSelector) owner;
                TextView tv = (TextView) values;
                String[] names = (String[]) labels;
                // Here which is the list row; selection maps the row to the value given to onIntChanged,
                // so selection and labels must share indexes.
                selector.onIntChanged(selection[which]);
                tv.setText(names[which]);
                // dismiss is called explicitly because tapping a single-choice item does not close
                // the dialog on its own.
                dialog.dismiss();
                break;
            }
        }
    }

}
