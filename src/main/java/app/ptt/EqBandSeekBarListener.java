/*
 * Handles one tone-band slider. It shows the progress minus 1500 through formatDb and, for user
 * drags only, stores that value under the band picked by the binding's index, then reapplies gain
 * and refreshes the activity status.
 */
package app.ptt;

import android.widget.SeekBar;
import android.widget.TextView;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;

public final class EqBandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final HytVolumeGainActivity activity;
    public final TextView valueView;
    public final VolumeGainTarget binding;

    public EqBandSeekBarListener(HytVolumeGainActivity activity, TextView valueView, VolumeGainBinding binding) {
        this.activity = activity;
        this.valueView = valueView;
        this.binding = binding;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 1500 maps to 0 and progress 0 to -1500; for example, progress 1800 gives
        // db=300, and that number is what gets stored.
        int db = progress - 1500;
        valueView.setText(HytVolumeGainActivity.formatDb(db));
        // A programmatic setProgress still updates the label, but it must not write preferences or
        // reapply gain.
        if (!fromUser) {
            return;
        }

        // The cast relies on the VolumeGainBinding passed to the constructor. Index 0 selects
        // bass, 1 selects mid and any other value treble. Preferences are written against the
        // binding's activity, while gain is applied through this.activity.
        VolumeGainBinding target = (VolumeGainBinding) this.binding;
        HytVolumeGainActivity targetActivity = target.activity;
        switch (target.index) {
            case 0:
                PttPreferences.setVolumeGainBass(targetActivity, db);
                break;
            case 1:
                PttPreferences.setVolumeGainMid(targetActivity, db);
                break;
            default:
                PttPreferences.setVolumeGainTreble(targetActivity, db);
                break;
        }

        VolumeGainHelper.applyVolumeGain(this.activity);
        activity.updateStatus();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
