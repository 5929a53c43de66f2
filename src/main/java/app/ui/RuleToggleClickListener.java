/*
 * Toggles a PTT rule's enabled flag from its list row under one of two policies, chosen by the
 * multi-platform setting. Without that setting, enabling a rule first disables every other enabled
 * stored rule. With it, rules toggle freely, but enabling a second rule turns a pass_through
 * default behavior into forward_default. Each path saves through RuleManager, refreshes the list
 * and shows a toast.
 */
package app.ui;

import android.widget.Toast;

import com.TALSATIA.ptt.RuleListActivity;

import java.util.ArrayList;

public final class RuleToggleClickListener implements android.view.View.OnClickListener {
    public final RuleListActivity activity;
    public final Shortcut rule;

    public RuleToggleClickListener(RuleListActivity activity, Shortcut rule) {
        this.activity = activity;
        this.rule = rule;
    }

    @Override
    public void onClick(android.view.View v) {
        RuleListActivity act = activity;
        Shortcut r = this.rule;
        if (!RuleManager.isMultiPlatformEnabled(act)) {
            Toast toast;
            if (r.enabled) {
                r.enabled = false;
                RuleManager.updatePttRule(act, r);
                act.refreshRules();
                toast = Toast.makeText(act, "已禁用", Toast.LENGTH_SHORT);
            } else {
                ArrayList<Shortcut> all = RuleManager.loadPttRules(act);
                // The clicked rule is saved last, so its enabled flag ends up true even if the
                // loaded list holds an enabled copy of the same rule that the loop switches off.
                for (Shortcut other : all) {
                    if (other.enabled) { other.enabled = false; RuleManager.updatePttRule(act, other); }
                }
                r.enabled = true;
                RuleManager.updatePttRule(act, r);
                act.refreshRules();
                toast = Toast.makeText(act, "已启用（其他规则已自动禁用）", Toast.LENGTH_SHORT);
            }
            toast.show();
        } else {
            boolean newEnabled = !r.enabled;
            r.enabled = newEnabled;
            RuleManager.updatePttRule(act, r);
            // The count is taken after the save, so it includes this rule: enabling one when
            // another is already on gives 2 and reaches the check.
            int enabledCount = act.countEnabledRules();
            Toast toast;
            if (newEnabled && enabledCount >= 2) {
                String behavior = RuleManager.getDefaultBehavior(act);
                if ("pass_through".equals(behavior)) {
                    RuleManager.setDefaultBehavior(act, "forward_default");
                    toast = Toast.makeText(act, "已启用", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(act, "已启用", Toast.LENGTH_SHORT);
                }
            } else {
                toast = Toast.makeText(act, newEnabled ? "已启用" : "已禁用", Toast.LENGTH_SHORT);
            }
            toast.show();
            act.refreshRules();
        }
    }
}
