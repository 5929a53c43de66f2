/*
 * Saves the forward mode chosen in a list dialog, refreshes the rule list's display of it and
 * confirms with a toast naming the mode.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.RuleListActivity;

public final class ForwardModeListener implements DialogInterface.OnClickListener {
    public final RuleListActivity activity;
    public final String[] modes;

    public ForwardModeListener(RuleListActivity activity, String[] modes) {
        this.activity = activity;
        this.modes = modes;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        RuleListActivity activity = this.activity;
        // The tapped row index is stored directly as the mode. For modes[which] to name it, modes
        // must list labels in the same order as the dialog items.
        PttPreferences.setForwardMode(activity, which);
        activity.updateForwardMode();
        Toast.makeText(activity, "转发模式: " + modes[which], Toast.LENGTH_SHORT).show();
        d.dismiss();
    }
}
