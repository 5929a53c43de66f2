/*
 * Saves one audio switch to preferences and reapplies the matching settings. Index 0 is automatic
 * gain control and index 1 is microphone gain, and both are reapplied through applyMicSettings.
 * Any other index is the volume gain switch, reapplied through applyVolumeGain. The preference is
 * written first because the apply methods read their values from preferences, and updateStatus
 * runs only after the settings are applied.
 */
package app.ptt;

import android.widget.CompoundButton;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;

public final class SwitchChangeListener
  implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final int index;

    public final HytVolumeGainActivity activity;

    public SwitchChangeListener(HytVolumeGainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(index) {
            case 0:
                PttPreferences.setAgcEnabled(activity, isChecked);
                VolumeGainHelper.applyMicSettings(activity);
                activity.updateStatus();
                return;
            case 1:
                PttPreferences.setMicGainEnabled(activity, isChecked);
                VolumeGainHelper.applyMicSettings(activity);
                activity.updateStatus();
                return;
            default:
                PttPreferences.setVolumeGainEnabled(activity, isChecked);
                VolumeGainHelper.applyVolumeGain(activity);
                activity.updateStatus();
                return;
        }
    }
}
