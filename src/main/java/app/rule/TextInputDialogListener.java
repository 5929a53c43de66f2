/*
 * Handles the confirm button of a text input dialog. It puts the typed text, prefixed with
 * "TEXT:", at one position of the rule's big or small display order list, chosen by right, then
 * refreshes the field lists.
 */
package app.rule;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** 自定义文字输入确认：把输入的文字写入显示顺序中的指定位置 */
public final class TextInputDialogListener implements DialogInterface.OnClickListener {

    private final HytRuleEditActivity activity;
    private final EditText input;
    private final boolean right;
    private final int order;

    public TextInputDialogListener(HytRuleEditActivity activity, EditText input, boolean right, int order) {
        this.activity = activity;
        this.input = input;
        this.right = right;
        this.order = order;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HytRuleEditActivity activity = this.activity;
        EditText input = this.input;
        boolean right = this.right;
        int order = this.order;
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and changes nothing.
        if (text.isEmpty()) {
            Toast.makeText(activity, "请输入文字", Toast.LENGTH_SHORT).show();
        } else {
            // The order array is copied into a list, changed, and stored back as a new array.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(right ? activity.rule.displayBigOrder : activity.rule.displaySmallOrder));
            // An order outside the list is ignored with no refresh. For example, order 3 with a
            // three-entry list.
            if (order >= 0 && order < list.size()) {
                // For example, input " Hi " is stored as "TEXT:Hi".
                list.set(order, "TEXT:" + text);
                if (right) {
                    activity.rule.displayBigOrder = list.toArray(new String[0]);
                } else {
                    activity.rule.displaySmallOrder = list.toArray(new String[0]);
                }
                activity.refreshFieldLists();
            }
        }
    }
}
