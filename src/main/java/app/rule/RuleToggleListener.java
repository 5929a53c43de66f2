/*
 * Applies one switch in the rule editor to the loaded rule, choosing the setting by mode. Modes 0
 * and 6 set shortcutEnabled and show or hide the shortcut keys panel, modes 1 and 4 set
 * bringToFront and update its hint text, modes 2 and 5 set keyMappingEnabled, and 3 or any other
 * value sets audioGainEnabled.
 */
package app.rule;

import android.view.View;
import android.widget.CompoundButton;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

public final class RuleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final HytRuleEditActivity activity;

    public RuleToggleListener(HytRuleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        int mode = this.mode;
        HytRuleEditActivity activity = this.activity;
        switch (mode) {
            case 0:
                // With no rule loaded the value is not stored, but the panel below is still shown
                // or hidden to match the switch.
                if (activity.rule != null) {
                    activity.rule.shortcutEnabled = checked;
                }
                if (activity.shortcutKeysPanel != null) {
                    // GONE also frees the panel's layout space, unlike INVISIBLE.
                    activity.shortcutKeysPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
            case 1:
                if (activity.rule != null) {
                    activity.rule.bringToFront = checked;
                }
                // The hint follows the switch whether or not a rule is loaded, and is skipped only
                // when the view is missing.
                if (activity.bringFrontHintView != null) {
                    activity.bringFrontHintView.setText(checked ? "开：规则命中时把目标APP拉到前台" : "关：不改变前台状态");
                    return;
                }
                return;
            case 2:
                if (activity.rule != null) {
                    // Modes 2, 3, 5 and the default change only the rule and touch no view.
                    activity.rule.keyMappingEnabled = checked;
                    return;
                }
                return;
            case 3:
                if (activity.rule != null) {
                    activity.rule.audioGainEnabled = checked;
                    return;
                }
                return;
            case 4:
                // Handled the same way as mode 1.
                if (activity.rule != null) {
                    activity.rule.bringToFront = checked;
                }
                if (activity.bringFrontHintView != null) {
                    activity.bringFrontHintView.setText(checked ? "开：规则命中时把目标APP拉到前台" : "关：不改变前台状态");
                    return;
                }
                return;
            case 5:
                if (activity.rule != null) {
                    activity.rule.keyMappingEnabled = checked;
                    return;
                }
                return;
            case 6:
                if (activity.rule != null) {
                    // Handled the same way as mode 0.
                    activity.rule.shortcutEnabled = checked;
                }
                if (activity.shortcutKeysPanel != null) {
                    activity.shortcutKeysPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
            default:
                if (activity.rule != null) {
                    activity.rule.audioGainEnabled = checked;
                    return;
                }
                return;
        }
    }
}
