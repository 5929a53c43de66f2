/*
 * Delivers a captured key to the rule editor as a Runnable, calling activity.onKeyCaptured with
 * the stored index and text when it runs.
 */
package app.rule;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

public final class RuleEditRunnable implements Runnable {
    public final int mode;
    public final HytRuleEditActivity activity;
    public final int index;
    public final String text;

    public RuleEditRunnable(HytRuleEditActivity activity, int index, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        int mode = this.mode;
        String text = this.text;
        int index = this.index;
        HytRuleEditActivity activity = this.activity;
        // Mode 0 and every other mode make the same call, so the mode does not change the outcome.
        switch (mode) {
            case 0:
                activity.onKeyCaptured(index, text);
                return;
            default:
                activity.onKeyCaptured(index, text);
                return;
        }
    }
}
