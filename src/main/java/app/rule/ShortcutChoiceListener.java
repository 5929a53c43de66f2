/*
 * Applies a picked shortcut function to one of four shortcut fields of the rule, chosen by slot,
 * then refreshes that section. In legacyKeyMode, picking any function other than clear starts
 * capture of a physical key for that slot.
 */
package app.rule;

import android.content.DialogInterface;
import android.widget.Toast;

import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

/** 快捷键功能选择：写入所选功能，必要时进入物理按键绑定 */
public final class ShortcutChoiceListener implements DialogInterface.OnClickListener {

    private final HytRuleEditActivity activity;
    private final int slot;
    private final int[] codes;

    public ShortcutChoiceListener(HytRuleEditActivity activity, int slot, int[] codes) {
        this.activity = activity;
        this.slot = slot;
        this.codes = codes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HytRuleEditActivity activity = this.activity;
        int slot = this.slot;
        int[] codes = this.codes;
        // which is the tapped row, and codes holds the values in the same order as the dialog's
        // labels.
        int code = codes[which];
        if (activity.rule != null) {
            // Slots 0 to 3 each map to one field. Any other slot writes nothing but still
            // refreshes and dismisses.
            switch (slot) {
                case 0: activity.rule.shortcutSk2 = code; break;
                case 1: activity.rule.shortcutSk3 = code; break;
                case 2: activity.rule.shortcutChPlus = code; break;
                case 3: activity.rule.shortcutChMinus = code; break;
            }
        }
        activity.refreshShortcutSection();
        dialog.dismiss();
        // Picking clear (code 0) never starts a capture. Otherwise bindingState 2 with
        // bindingIndex set to the slot waits for a key, which RuleEditCallback mode 5 posts with
        // type 1.
        if (activity.legacyKeyMode && codes[which] != 0 && activity.legacyKeyMode && activity.rule != null) {
            activity.bindingState = 2;
            activity.bindingIndex = slot;
            Toast.makeText(activity, "请按下要绑定到该快捷键的物理按键…", Toast.LENGTH_SHORT).show();
            PTTAccessibilityService.setPendingCallback(new RuleEditCallback(activity, 5));
        }
    }
}
