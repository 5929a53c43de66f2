/*
 * Handles clicks on RuleEditActivity's buttons, with the constructor's which value choosing the
 * action. The actions are: pick the target app through the activity's launcher, arm PTT-key
 * capture, choose where the rule's Action comes from, save the rule, or close the screen. The rule
 * being edited lives in activity.rule and is changed in place. Key capture sets keyState to 1,
 * which UiTaskRunnable checks when the key arrives.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.AppPickerActivity;
import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.RuleEditActivity;

import java.util.ArrayList;

public final class RuleEditClickListener implements View.OnClickListener {
    public final int which;
    public final RuleEditActivity activity;

    public RuleEditClickListener(RuleEditActivity ruleEditActivity, int i) {
        this.which = i;
        this.activity = ruleEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                this.activity.targetAppLauncher.launch(new Intent(this.activity, AppPickerActivity.class));
                break;
            case 1: {
                // Clearing first leaves only one pending capture callback. keyState 1 marks
                // capture mode, and only in that mode does UiTaskRunnable write the pressed key
                // into the rule.
                PTTAccessibilityService.clearPendingCallback();
                this.activity.keyState = 1;
                Toast.makeText(this.activity, "请按下PTT按键…", Toast.LENGTH_SHORT).show();
                PTTAccessibilityService.setPendingCallback(new RuleEditResultListener(this.activity, 4));
                break;
            }
            case 2: {
                Shortcut action = this.activity.rule;
                // With no rule loaded, the click is ignored.
                if (action != null) {
                    String pkg = action.targetPackage;
                    String[] items = {"📚 本地库", "🔍 扫描Receiver", "☁️ 在线库", "✏️ 手动编辑"};
                    // The chosen index and the rule's target package go to DataDialogClickHandler
                    // in mode 1.
                    new AlertDialog.Builder(this.activity).setTitle("选择 Action 来源").setItems(items, new DataDialogClickHandler(pkg, 1, this.activity)).setNegativeButton("取消", null).show();
                }
                break;
            }
            case 3: {
                Shortcut current = this.activity.rule;
                if (current != null) {
                    // The typed name comes first; fall back to the target name, then the package
                    String bestName = this.activity.ruleNameView != null
                            ? this.activity.ruleNameView.getText().toString().trim() : current.name;
                    if (bestName == null || bestName.isEmpty()) {
                        bestName = this.activity.rule.targetName;
                        if (bestName == null || bestName.isEmpty()) {
                            bestName = this.activity.rule.targetPackage;
                        }
                    }
                    // The name falls through typed text, then target name, then package, then a
                    // fixed default. For example, an empty text box, an empty targetName and a
                    // null targetPackage give the default name.
                    String finalName = (bestName == null || bestName.isEmpty()) ? "未命名规则" : bestName;
                    Shortcut ruleToSave = this.activity.rule;
                    ruleToSave.name = finalName;
                    // A new rule takes its enabled flag from the global multi-platform setting, is
                    // appended to the stored list, and is saved.
                    if (this.activity.isNew) {
                        boolean globalEnabled = RuleManager.isMultiPlatformEnabled(this.activity);
                        Shortcut newRule = this.activity.rule;
                        newRule.enabled = globalEnabled;
                        ArrayList<Shortcut> rules = RuleManager.loadPttRules(this.activity);
                        rules.add(newRule);
                        RuleManager.savePttRules(this.activity, rules);
                        // The list is reloaded after saving. If it now holds exactly one rule, as
                        // after creating the first rule, that rule becomes the default and the
                        // default behavior is set to "forward_default".
                        if (RuleManager.loadPttRules(this.activity).size() == 1) {
                            RuleManager.setDefaultPttRuleId(this.activity, this.activity.rule.id);
                            RuleManager.setDefaultBehavior(this.activity, "forward_default");
                        }
                    } else {
                        // An existing rule is replaced in storage; its enabled flag is left as it
                        // was.
                        RuleManager.updatePttRule(this.activity, ruleToSave);
                    }
                    Toast.makeText(this.activity, "规则已保存", Toast.LENGTH_SHORT).show();
                    // Both branches close the editor once the rule is saved.
                    this.activity.finish();
                }
                break;
            }
            default: {
                this.activity.finish();
                break;
            }
        }
    }
}
