/*
 * Runs one action on a single rule row of the list screen, chosen by mode. Mode 0 makes it the
 * default, mode 1 opens the editor with rule_id and is_new false, and mode 2 toggles it on or off.
 * Any other mode asks for confirmation before DataDialogClickHandler, with code 5, handles
 * deletion. The default and toggle paths call refreshRules so the list shows the stored state.
 */
package app.rule;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;
import com.TALSATIA.ptt.hyt.HytRuleListActivity;

import app.ui.DataDialogClickHandler;
import app.ui.RuleManager;

/** 规则列表中单条规则的操作：设为默认、编辑、启用/禁用、删除 */
public final class RuleItemClickListener implements View.OnClickListener {

    private final int mode;
    private final HytRuleListActivity activity;
    private final MappingProfile rule;

    public RuleItemClickListener(HytRuleListActivity activity, MappingProfile targetRule, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.rule = targetRule;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // 设为默认规则
                RuleManager.setDefaultHytRuleId(activity, rule.profileId);
                activity.refreshRules();
                Toast.makeText(activity, "已设为默认规则", Toast.LENGTH_SHORT).show();
                break;

            case 1: {
                // 编辑
                Intent editIntent = new Intent(activity, HytRuleEditActivity.class);
                editIntent.putExtra("rule_id", rule.profileId);
                editIntent.putExtra("is_new", false);
                activity.startActivity(editIntent);
                break;
            }

            case 2: {
                // 启用/禁用（启用时其他规则自动禁用）
                String statusMsg;
                // Disabling only clears this rule's flag and saves it through updateHytRule.
                // Enabling goes through activateHytRule by profileId, which, per the message
                // shown, turns the other rules off.
                if (rule.enabled) {
                    rule.enabled = false;
                    RuleManager.updateHytRule(activity, rule);
                    statusMsg = "已禁用";
                } else {
                    RuleManager.activateHytRule(activity, rule.profileId);
                    statusMsg = "已启用（其他规则已自动禁用）";
                }
                Toast.makeText(activity, statusMsg, Toast.LENGTH_SHORT).show();
                activity.refreshRules();
                break;
            }

            default: {
                // 删除（二次确认）
                String ruleName = rule.name;
                // A null or empty name is shown as the same placeholder the editor stores when
                // saving an unnamed rule.
                if (ruleName == null || ruleName.isEmpty()) {
                    ruleName = "未命名规则";
                }
                new AlertDialog.Builder(activity)
                        .setTitle("确认删除")
                        .setMessage("确定要删除规则「" + ruleName + "」吗？")
                        .setPositiveButton("删除", new DataDialogClickHandler(rule, 5, activity))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            }
        }
    }
}
