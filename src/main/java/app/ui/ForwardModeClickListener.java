/*
 * Handles clicks on the rows and buttons of the forward mode screen. Types 0 to 3 toggle the
 * matching switch, whose checked-change listener then does the real work, and they do nothing if
 * that switch is not bound. Type 4 starts capturing the mode-switch shortcut, and any higher type
 * stops capturing and closes the screen.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.ForwardModeActivity;
import com.TALSATIA.ptt.R;

public final class ForwardModeClickListener implements View.OnClickListener {
    public final int type;
    public final ForwardModeActivity activity;

    public ForwardModeClickListener(ForwardModeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int type = this.type;
        ForwardModeActivity activity = this.activity;
        switch (type) {
            case 0:
                if (activity.silentForwardSwitch != null) {
                    // toggle goes through setChecked, so the switch's change listener runs just as
                    // if the switch itself had been tapped.
                    activity.silentForwardSwitch.toggle();
                }
                return;
            case 1:
                if (activity.foregroundForwardSwitch != null) {
                    activity.foregroundForwardSwitch.toggle();
                }
                return;
            case 2:
                if (activity.launchAppSwitch != null) {
                    activity.launchAppSwitch.toggle();
                }
                return;
            case 3:
                if (activity.modeSwitchShortcutSwitch != null) {
                    activity.modeSwitchShortcutSwitch.toggle();
                    return;
                }
                return;
            case 4:
                // Start capturing the mode-switch shortcut
                activity.capturingShortcut = true;
                activity.updateCaptureLayout();
                Toast.makeText(activity, R.string.mode_switch_shortcut_capturing, Toast.LENGTH_SHORT).show();
                return;
            default:
                // Stop capturing and close
                activity.capturingShortcut = false;
                activity.finish();
                return;
        }
    }
}
