/*
 * Asks the user to confirm before a rule is deleted. The message quotes the rule's name, or
 * "未命名规则" (unnamed rule) when the name is null or empty. Only the positive button hands the rule
 * to RuleDeleteListener; the negative button has no listener and just closes the dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.RuleListActivity;

public final class RuleDeleteConfirmListener implements View.OnClickListener {
    public final RuleListActivity activity;
    public final Shortcut rule;

    public RuleDeleteConfirmListener(RuleListActivity activity, Shortcut rule) {
        this.activity = activity;
        this.rule = rule;
    }

    @Override
    public void onClick(View v) {
        RuleListActivity activity = this.activity;
        Shortcut rule = this.rule;
        new AlertDialog.Builder(activity)
                .setTitle("确认删除")
                .setMessage(new StringBuilder()
                        .append("确定要删除规则「")
                        .append(((rule.name != null) && !rule.name.isEmpty() ? rule.name : "未命名规则"))
                        .append("」吗？")
                        .toString())
                .setPositiveButton("删除", new RuleDeleteListener(activity, rule))
                .setNegativeButton("取消", null)
                .show();
    }
}
