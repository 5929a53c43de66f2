/*
 * Handles the two buttons of the rule list screen. Mode 0 opens the editor for a brand-new rule,
 * and any other mode closes the screen.
 */
package app.rule;

import android.content.Intent;
import android.view.View;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;
import com.TALSATIA.ptt.hyt.HytRuleListActivity;

import java.util.UUID;

/** 规则列表页的按钮点击处理 */
public final class RuleListClickListener implements View.OnClickListener {

    private final int mode;
    private final HytRuleListActivity activity;

    public RuleListClickListener(HytRuleListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // 添加新规则
                LedConfig.createDefault();
                // A fresh random UUID becomes the rule_id. is_new true marks it as new for the
                // editor, which appends new rules on save instead of updating one.
                String newId = UUID.randomUUID().toString();
                LedConfig.createDefault();
                Intent editIntent = new Intent(activity, HytRuleEditActivity.class);
                editIntent.putExtra("rule_id", newId);
                editIntent.putExtra("is_new", true);
                activity.startActivity(editIntent);
                break;
            }

            default:
                // 返回
                activity.finish();
                break;
        }
    }
}
