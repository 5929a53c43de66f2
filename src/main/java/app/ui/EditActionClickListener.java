/*
 * Handles an edit button in one of two screens, and the constructor used chooses which. Mode 0
 * packs an action's current commands, vendor and description into an Intent and starts
 * ActionEditActivity for a result. Mode 1 opens a single-choice dialog whose selection goes to
 * ShortcutDialogListener. Both constructors store their arguments in the same loosely typed
 * fields, so onClick must cast each field back according to mode.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.rule.OptionSelector;

import com.TALSATIA.ptt.ActionEditActivity;
import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import java.io.Serializable;

/**
 * 编辑按钮的点击监听器。
 *
 * 模式切换 (由构造函数选择)：
 *   - mode 0：打开 ActionEditActivity 编辑该 Action（ActionPickerActivity 场景）。
 *   - mode 1：弹出单选列表对话框，选择结果交给 ShortcutDialogListener 处理（HytRuleEditActivity 场景）。
 */
public final class EditActionClickListener implements View.OnClickListener {

    /**
     * In mode 0 this is the list position. In mode 1 it is the current value, which is matched
     * against leftKeys to preselect an option.
     */
    public final int index;
    /**
     * Only the constructors set this, to 0 or 1. onClick treats any value other than 0 like 1.
     */
    public final int mode;

    public final String label;
    /**
     * The four shared slots hold different types per mode. Mode 0 stores the up command, vendor,
     * description and type strings. Mode 1 stores the key array, option names, OptionSelector and
     * TextView. A mismatched cast in onClick throws ClassCastException.
     */
    public final Serializable firstArg;
    public final Serializable secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final AppCompatActivity host;


    /** mode=0 构造参数 (ActionPickerActivity 场景)：
     * oldDown / oldUp / oldVendor / oldDesc = 该 Action 当前的按下命令、抬起命令、厂商与描述
     * type = "builtin" 时以内置模式编辑，否则以自定义模式编辑
     * pos = 该 Action 在列表中的位置
     */
    public EditActionClickListener(ActionPickerActivity host,
                                   String oldDown, String oldUp, String oldVendor,
                                   String oldDesc, String type, int pos) {
        this.mode = 0; this.host = host;
        this.label = oldDown; this.firstArg = oldUp; this.secondArg = oldVendor;
        this.thirdArg = oldDesc; this.fourthArg = type; this.index = pos;
    }

    /** mode=1 构造参数 (HytRuleEditActivity 场景)：
     * leftKeys = 与选项一一对应的取值数组，可空
     * pos = 当前取值，用于确定默认选中项
     * keyLabel = 对话框标题
     * optionNames = 可选项名称数组
     * optionValues = 接收选择结果的对象
     * valueView = 选中后要更新显示的 TextView
     */
    public EditActionClickListener(HytRuleEditActivity host,
                                   int[] leftKeys, int pos, String keyLabel,
                                   String[] optionNames, OptionSelector optionValues,
                                   TextView valueView) {
        this.mode = 1; this.host = host;
        this.firstArg = leftKeys; this.index = pos; this.label = keyLabel;
        this.secondArg = optionNames; this.thirdArg = optionValues; this.fourthArg = valueView;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            /* ====================================================================
             * case 0：ActionPickerActivity 的编辑按钮——打开 ActionEditActivity
             * ==================================================================== */
            case 0: {
                final ActionPickerActivity host = (ActionPickerActivity) this.host;
                final int pos = this.index;

                final String oldUp = (String) this.firstArg;
                final String oldVendor = (String) this.secondArg;
                final String oldDesc = (String) this.thirdArg;
                final String type = (String) this.fourthArg;
                // 内置与自定义 Action 使用不同的编辑模式
                String editMode = "builtin".equals(type) ? "edit_builtin" : "edit_custom";
                final Intent editIntent = new Intent(host, ActionEditActivity.class);
                editIntent.putExtra("mode", editMode);
                editIntent.putExtra("index", pos);
                // The down command comes from label, not from one of the typed slots.
                editIntent.putExtra("old_down", this.label);
                editIntent.putExtra("old_up", oldUp);
                editIntent.putExtra("old_vendor", oldVendor);
                editIntent.putExtra("old_desc", oldDesc);
                // The edit result returns to ActionPickerActivity's onActivityResult with request
                // code 1002.
                host.startActivityForResult(editIntent, 1002);
                break;
            }
            /* ====================================================================
             * 其它：HytRuleEditActivity 的编辑按钮——弹出单选列表
             * ==================================================================== */
            default: {
                final HytRuleEditActivity host = (HytRuleEditActivity) this.host;
                final int[] leftPos = (int[]) this.firstArg;
                final int clickedLeftKey = this.index;
                final String keyLabel = this.label;
                final String[] optionNames = (String[]) this.secondArg;
                final OptionSelector optionValues = (OptionSelector) this.thirdArg;
                final TextView valueView = (TextView) this.fourthArg;

                // Finds the option whose key equals the current value. For example, leftKeys {5,
                // 7, 9} with index 7 gives 1. A null array or no match falls back to the first
                // option.
                int savedIdx = -1;
                if (leftPos != null) {
                    for (int j = 0; j < leftPos.length; j++) {
                        if (leftPos[j] == clickedLeftKey) { savedIdx = j; break; }
                    }
                }
                final int finalSaved = savedIdx >= 0 ? savedIdx : 0;

                // ShortcutDialogListener receives the same arrays and TextView so it can store and
                // display the chosen entry. The dialog has no positive button, so item taps reach
                // only that listener.
                new AlertDialog.Builder(host)
                        .setTitle(keyLabel)
                        .setSingleChoiceItems(optionNames, finalSaved, new ShortcutDialogListener(optionValues, leftPos, valueView, optionNames, 1))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            }
        }
    }
}
