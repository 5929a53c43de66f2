/*
 * Starts RuleEditActivity for a rule that does not exist yet. It passes a freshly generated random
 * UUID string as rule_id, together with is_new set to true.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.TALSATIA.ptt.RuleEditActivity;
import com.TALSATIA.ptt.RuleListActivity;

import java.util.UUID;

public final class NewRuleClickListener implements View.OnClickListener {
    public final RuleListActivity activity;

    public NewRuleClickListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new id is generated on every click, so two presses open editors with different ids.
        String id = UUID.randomUUID().toString();
        Context context = activity;
        Intent intent = new Intent(activity, RuleEditActivity.class);
        intent.putExtra("rule_id", id);
        intent.putExtra("is_new", true);
        context.startActivity(intent);
    }
}
