/*
 * Opens the default-behavior picker for the rule list, offering two choices with the current
 * stored behavior preselected. The chosen item is handled by RuleDefaultDialogListener.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.RuleListActivity;

public final class DefaultBehaviorClickListener implements View.OnClickListener {
    public final RuleListActivity activity;

    public DefaultBehaviorClickListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String behavior = RuleManager.getDefaultBehavior(activity);

        // multi_forward 配置自动迁移为 forward_default
        if ("multi_forward".equals(behavior)) {
            behavior = "forward_default";
            // The migrated value is written back before the dialog opens, so the old value is
            // replaced even if the dialog is cancelled.
            RuleManager.setDefaultBehavior(activity, behavior);
        }

        // 仅提供两个选项：不劫持 / 转发默认APP
        final String[] options = new String[]{
                "不劫持（前台无匹配规则时不转发）",
                "转发默认APP（始终用默认规则转发）"
        };
        int checked = 0;
        // Any other value, including null, preselects the first option.
        if ("forward_default".equals(behavior)) {
            checked = 1;
        }

        new AlertDialog.Builder(activity)
                .setTitle("默认行为")
                .setSingleChoiceItems(options, checked, new RuleDefaultDialogListener(activity))
                .setNegativeButton("取消", null)
                .show();
    }
}
