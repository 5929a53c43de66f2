/*
 * Deletes a rule after confirmation: it reloads the stored rule list, drops every entry whose id
 * matches, saves the rest and refreshes the screen. If the deleted rule was the default, the
 * default id is reset to an empty string so it no longer names a removed rule.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.TALSATIA.ptt.RuleListActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class RuleDeleteListener implements DialogInterface.OnClickListener {
    public final RuleListActivity activity;
    public final Shortcut rule;

    public RuleDeleteListener(RuleListActivity activity, Shortcut rule) {
        this.activity = activity;
        this.rule = rule;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        String deleteId = rule.id;
        RuleListActivity activity = this.activity;
        ArrayList<Shortcut> rules = RuleManager.loadPttRules(activity);
        Iterator<Shortcut> it = rules.iterator();
        while (it.hasNext()) {
            Shortcut r = it.next();
            // A null id matches nothing, and the list is still saved and the screen refreshed
            // unchanged.
            if (deleteId != null && deleteId.equals(r.id)) {
                // Iterator.remove avoids a ConcurrentModificationException, and the loop keeps
                // going, so every entry with a duplicate id is removed.
                it.remove();
            }
        }
        RuleManager.savePttRules(activity, rules);
        String defaultId = RuleManager.getDefaultRuleId(activity);
        if (deleteId != null && deleteId.equals(defaultId)) {
            RuleManager.setDefaultPttRuleId(activity, "");
        }
        activity.refreshRules();
        Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
    }
}
