/*
 * Handles the buttons of ShortcutListActivity: two open settings screens, one closes the list, and
 * any other which value opens a picker of shortcut functions that have no card yet. The picker
 * keeps the chosen row in a one-element array. ChoiceClickListener and the add button's
 * ShortcutDialogListener share it, along with parallel lists of labels and function ids.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.AppSwitchSettingsActivity;
import com.TALSATIA.ptt.ShortcutListActivity;
import com.TALSATIA.ptt.VolumeChannelSettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShortcutListButtonListener implements View.OnClickListener {
    public final int which;
    public final ShortcutListActivity activity;

    public ShortcutListButtonListener(ShortcutListActivity shortcutListActivity, int i) {
        this.which = i;
        this.activity = shortcutListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0: {
                this.activity.startActivity(new Intent(this.activity, AppSwitchSettingsActivity.class));
                break;
            }
            case 1: {
                this.activity.startActivity(new Intent(this.activity, VolumeChannelSettingsActivity.class));
                break;
            }
            case 2: {
                this.activity.finish();
                break;
            }
            default: {
                String[] labels = {"🔄 转发模式切换", "📱 APP切换", "⌨️ 按键复用", "🔦 手电筒", "📷 相机", "🔌 关机"};
                // labels and actionIds are parallel by index, and both must hold six entries to
                // match the loop bound below.
                int[] actionIds = {1, 2, 3, 6, 7, 9};
                List<KeyBinding> shortcuts = ShortcutActions.loadShortcuts(this.activity);
                ArrayList missingLabels = new ArrayList();
                ArrayList missingIds = new ArrayList();
                // Offer only the functions that have no card yet
                for (int i = 0; i < 6; i++) {
                    boolean found = false;
                    Iterator<KeyBinding> it = shortcuts.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().funcType == actionIds[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        missingLabels.add(labels[i]);
                        missingIds.add(Integer.valueOf(actionIds[i]));
                    }
                }
                // When all six functions already have cards, only a toast is shown.
                if (missingLabels.isEmpty()) {
                    Toast.makeText(this.activity, "所有功能已添加，请在卡片上长按删除", Toast.LENGTH_LONG).show();
                } else {
                    // A one-element array lets the choice listener record the chosen row for the
                    // add button to read. It starts at -1, matching the dialog's unchecked initial
                    // state.
                    int[] selected = {-1};
                    // missingLabels and missingIds stay index-aligned, so row i of the dialog maps
                    // to missingIds entry i.
                    new AlertDialog.Builder(this.activity).setTitle("选择功能").setSingleChoiceItems((CharSequence[]) missingLabels.toArray(new String[0]), -1, new ChoiceClickListener(selected, 0)).setPositiveButton("添加", new ShortcutDialogListener(this.activity, selected, missingIds, missingLabels, 0)).setNegativeButton("取消", null).show();
                }
                break;
            }
        }
    }
}
