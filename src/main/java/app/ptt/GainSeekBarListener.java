/*
 * One listener class serves three sliders, chosen by mode. Mode 0 is the mic gain multiplier and
 * mode 1 the overall volume percent, both on HytVolumeGainActivity. Any other mode edits the
 * current rule's audio gain on HytRuleEditActivity. Each branch updates its label on every change
 * and stores or applies values only when the change came from the user.
 */
package app.ptt;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import java.util.Locale;

public final class GainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Picks the branch and therefore the activity cast, so the activity passed in must match the
     * mode or onProgressChanged throws ClassCastException.
     */
    public final int mode;
    public final AppCompatActivity activity;

    public GainSeekBarListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int percent = progress;
        switch (this.mode) {
            case 0:
                // Progress becomes a multiplier: 0 gives 1.0x and 150 gives 2.5x, shown with one
                // decimal place.
                float gain = progress / 100.0F + 1.0F;
                HytVolumeGainActivity volumeGainActivity = (HytVolumeGainActivity) this.activity;
                TextView textView = volumeGainActivity.micGainText;
                if (textView != null) {
                    textView.setText(String.format(Locale.US, "%.1fx", gain));
                }

                if (fromUser) {
                    PttPreferences.setMicGainValue(volumeGainActivity, gain);
                    // The new value is always stored, but it is pushed to the mic settings only
                    // while mic gain is enabled.
                    if (PttPreferences.isMicGainEnabled(volumeGainActivity)) {
                        VolumeGainHelper.applyMicSettings(volumeGainActivity);
                    }

                    volumeGainActivity.updateStatus();
                }
                break;
            case 1:
                // Offset by 100, so progress 0 shows 100% and progress 200 shows 300%.
                percent = progress + 100;
                HytVolumeGainActivity gainActivity = (HytVolumeGainActivity) this.activity;
                gainActivity.percentText.setText(percent + "%");
                if (fromUser) {
                    PttPreferences.setVolumeGainPercent(gainActivity, percent);
                    VolumeGainHelper.applyVolumeGain(gainActivity);
                    gainActivity.updateStatus();
                }
                break;
            default:
                percent = progress + 100;
                HytRuleEditActivity editActivity = (HytRuleEditActivity) this.activity;
                TextView audioText = editActivity.audioGainText;
                if (audioText != null) {
                    audioText.setText(percent + "%");
                }

                // Clamped to 100..300: progress 250 displays 350% but stores 300. Only the
                // in-memory rule changes here and nothing is saved.
                if (fromUser && editActivity.rule != null) {
                    editActivity.rule.audioGainPercent = Math.max(100, Math.min(300, percent));
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
