/*
 * Stores this row's rule id as the default PTT rule, then redraws the rule list and shows a
 * confirmation toast.
 */
package app.ui;

import android.view.View;

import com.TALSATIA.ptt.RuleListActivity;

public final class SetDefaultRuleClickListener implements View.OnClickListener {
    public final RuleListActivity activity;
    public final Shortcut rule;

    public SetDefaultRuleClickListener(RuleListActivity activity, Shortcut rule) {
        this.activity = activity;
        this.rule = rule;
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the id is stored; no field of the rule itself is changed.
        RuleManager.setDefaultPttRuleId(activity, this.rule.id);
        activity.refreshRules();
        android.widget.Toast.makeText(activity, "已设为默认规则", android.widget.Toast.LENGTH_SHORT).show();
    }
}
