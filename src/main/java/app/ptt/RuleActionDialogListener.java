/*
 * Dialog click handler that forwards one rule to the main activity. Mode 0 calls launchApp, mode 1
 * calls confirmLaunch and any other mode calls editRule. The clicked button index is ignored.
 */
package app.ptt;

import android.content.DialogInterface;

import com.TALSATIA.ptt.dream.HytMainActivity;

public final class RuleActionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HytMainActivity activity;
    public final PttRule rule;

    public RuleActionDialogListener(HytMainActivity activity, PttRule rule, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.rule = rule;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                activity.launchApp(rule);
                break;
            case 1:
                activity.confirmLaunch(rule);
                break;
            default:
                activity.editRule(rule);
                break;
        }
    }
}
