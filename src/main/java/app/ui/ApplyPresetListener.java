/*
 * Confirm handler for the default-behavior dialog. It stores the chosen behavior key through
 * RuleManager, then has the owning dialog listener's activity redisplay the behavior and reload
 * its rule list.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * 默认行为选择对话框的确认按钮：保存所选行为并刷新 RuleListActivity。
 */
public final class ApplyPresetListener implements DialogInterface.OnClickListener {

    public final String presetKey;
    public final RuleDefaultDialogListener owner;

    public ApplyPresetListener(RuleDefaultDialogListener owner, String presetKey) {
        this.owner = owner; this.presetKey = presetKey;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        RuleManager.setDefaultBehavior(owner.activity, presetKey);
        owner.activity.updateDefaultBehavior();
        owner.activity.refreshRules();
    }
}
