/*
 * Serves two dialogs, chosen by mode. Mode 0 reads the tapped item's text from a list. Depending
 * on which of three fixed labels it matches, it edits the rule, force-stops the rule's target
 * package, or removes that package, refreshes the app list and shows a toast. Other modes copy
 * trimmed text from two input fields into the edit screen's rule as its down and up actions,
 * refresh the screen and show a toast.
 */
package app.ptt;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import app.ui.ConflictAppHelper;

import java.util.ArrayList;

public final class RuleEditDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppCompatActivity activity;
    /**
     * Untyped so that both dialogs fit. In mode 0 these are an ArrayList of labels and a PttRule;
     * otherwise they are two EditText fields. Wrong types fail with ClassCastException in onClick.
     */
    public final Object primary;
    public final Object secondary;

    public RuleEditDialogListener(AppCompatActivity activity, Object primary, Object secondary, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                HytMainActivity mainActivity = (HytMainActivity) activity;
                ArrayList items = (ArrayList) primary;
                PttRule rule = (PttRule) secondary;
                // which is the tapped position, so the list must be in the same order the dialog
                // shows it. A label matching none of the three does nothing.
                String choice = (String) items.get(which);
                if ("\u7f16\u8f91\u8f6c\u53d1\u89c4\u5219".equals(choice)) {
                    mainActivity.editRule(rule);
                } else if ("\u5f3a\u5236\u505c\u6b62".equals(choice)) {
                    ConflictAppHelper.forceStopApp(mainActivity, rule.targetPackage);
                } else if ("\u4ece\u6846\u67b6\u79fb\u9664".equals(choice)) {
                    // rule.targetPackage is the key used both here and for the force-stop above.
                    android.support.v4.app.AppUtils.removeManagedApp(mainActivity, rule.targetPackage);
                    mainActivity.refreshAppList();
                    Toast.makeText(mainActivity, "\u5df2\u79fb\u9664 " + rule.title, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                HytRuleEditActivity editActivity = (HytRuleEditActivity) activity;
                EditText downView = (EditText) primary;
                EditText upView = (EditText) secondary;
                // Trimmed, so blank input is stored as an empty string. editActivity.rule must be
                // non-null at this point.
                editActivity.rule.actionDown = downView.getText().toString().trim();
                editActivity.rule.actionUp = upView.getText().toString().trim();
                editActivity.refreshUi();
                Toast.makeText(editActivity, "Action\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
