/*
 * Shows an action dialog for the PttRule under a long-pressed card; the options are rebuilt on
 * each press, and the same list goes to RuleEditDialogListener so a chosen index maps back to its
 * label.
 */
package app.ptt;

import android.view.View;

import com.TALSATIA.ptt.dream.HytMainActivity;

public final class AppCardLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    public final HytMainActivity activity;

    public AppCardLongClickListener(HytMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> p, View v, int pos, long id) {
        // Positions outside the card list return false, so the press is left unhandled; a null
        // card still consumes it.
        if (pos >= 0 && pos < activity.cards.size()) {
            PttRule rule = (PttRule) activity.cards.get(pos);
            if (rule == null) {
                return true;
            }
            java.util.ArrayList<String> options = new java.util.ArrayList<>();
            options.add("编辑转发规则");
            // Force stop needs a running target process and removal needs an unlocked rule, so a
            // running locked rule offers only edit and force stop.
            if (AppRuntime.isProcessRunning(activity, rule.targetPackage)) {
                options.add("强制停止");
            }
            if (!rule.locked) {
                options.add("从框架移除");
            }
            new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(rule.title).setItems(options.toArray(new String[0]), new RuleEditDialogListener(activity, options, rule, 0)).show();
            return true;
        }
        return false;
    }
}
