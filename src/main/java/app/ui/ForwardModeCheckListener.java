/*
 * Reacts to the four switches of the forward mode screen. Silent forward, foreground forward and
 * launching the app are mutually exclusive. Switching one on turns the other two off, both on
 * screen and in PttPreferences, and then stores its own state. Switching one off changes only its
 * own preference. The mode-switch shortcut is independent of them and also redraws the capture
 * layout.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.TALSATIA.ptt.ForwardModeActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;

public final class ForwardModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    // type 0: silent forward, 1: foreground forward, 2: launch app, other: mode switch shortcut
    public final int type;
    public final ForwardModeActivity activity;

    public ForwardModeCheckListener(ForwardModeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        int type = this.type;
        ForwardModeActivity activity = this.activity;
        switch (type) {
            case 0:
                // Unchecking does not re-enable any other mode, so all three can end up off.
                if (checked) {
                    if (activity.foregroundForwardSwitch != null) {
                        // setChecked fires the other switch's change listener when its state
                        // changes, if one is attached; the preferences are also cleared directly
                        // below, so the stored state holds either way.
                        activity.foregroundForwardSwitch.setChecked(false);
                    }
                    if (activity.launchAppSwitch != null) {
                        activity.launchAppSwitch.setChecked(false);
                    }
                    PttPreferences.setForegroundForwardEnabled(activity, false);
                    PttPreferences.setLaunchAppEnabled(activity, false);
                }
                // Written after the other two are cleared, so at most this mode remains on in
                // storage.
                PttPreferences.setSilentForwardEnabled(activity, checked);
                Toast.makeText(activity, checked
                    ? R.string.silent_forward_enabled
                    : R.string.silent_forward_disabled, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Same rule as silent forward, here clearing launch-app and silent forward.
                if (checked) {
                    if (activity.launchAppSwitch != null) {
                        activity.launchAppSwitch.setChecked(false);
                    }
                    if (activity.silentForwardSwitch != null) {
                        activity.silentForwardSwitch.setChecked(false);
                    }
                    PttPreferences.setLaunchAppEnabled(activity, false);
                    PttPreferences.setSilentForwardEnabled(activity, false);
                }
                PttPreferences.setForegroundForwardEnabled(activity, checked);
                Toast.makeText(activity, checked
                    ? R.string.foreground_forward_enabled
                    : R.string.foreground_forward_disabled, Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // Same rule again, here clearing foreground and silent forward.
                if (checked) {
                    if (activity.foregroundForwardSwitch != null) {
                        activity.foregroundForwardSwitch.setChecked(false);
                    }
                    if (activity.silentForwardSwitch != null) {
                        activity.silentForwardSwitch.setChecked(false);
                    }
                    PttPreferences.setForegroundForwardEnabled(activity, false);
                    PttPreferences.setSilentForwardEnabled(activity, false);
                }
                PttPreferences.setLaunchAppEnabled(activity, checked);
                Toast.makeText(activity, checked
                    ? R.string.launch_enabled
                    : R.string.launch_disabled, Toast.LENGTH_SHORT).show();
                return;
            default:
                // No exclusivity applies here; the capture layout is redrawn after the setting is
                // stored.
                PttPreferences.setModeSwitchShortcutEnabled(activity, checked);
                activity.updateCaptureLayout();
                Toast.makeText(activity, checked
                    ? R.string.mode_switch_shortcut_enabled
                    : R.string.mode_switch_shortcut_disabled, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
