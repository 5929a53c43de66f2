/*
 * Opens RuleEditActivity for an existing rule, passing that rule's id under rule_id with is_new
 * set to false.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.TALSATIA.ptt.RuleEditActivity;
import com.TALSATIA.ptt.RuleListActivity;

public final class EditRuleClickListener implements View.OnClickListener {
    public final RuleListActivity activity;
    public final Shortcut rule;

    public EditRuleClickListener(RuleListActivity activity, Shortcut rule) {
        this.activity = activity;
        this.rule = rule;
    }

    @Override
    public void onClick(android.view.View v) {
        Context ctx = activity;
        Intent intent = new Intent(ctx, RuleEditActivity.class);
        intent.putExtra("rule_id", this.rule.id);
        intent.putExtra("is_new", false);
        // Only the id crosses to the editor; the Shortcut object itself is not passed.
        ctx.startActivity(intent);
    }
}
