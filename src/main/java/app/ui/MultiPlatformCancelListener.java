/*
 * Unchecks the multi-platform switch when its dialog is cancelled, so a cancelled dialog leaves
 * the switch off.
 */
package app.ui;

import android.content.DialogInterface;

import com.TALSATIA.ptt.RuleListActivity;

public final class MultiPlatformCancelListener implements DialogInterface.OnCancelListener {
    public final RuleListActivity activity;

    public MultiPlatformCancelListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface d) {
        activity.multiPlatformSwitch.setChecked(false);
    }
}
