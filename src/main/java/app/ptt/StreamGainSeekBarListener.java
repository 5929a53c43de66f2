/*
 * Slider for one stream's gain. It shows progress + 100 as a percentage on every change. For user
 * changes it also stores the value for streamIndex, mirrors it on that stream's summary line in
 * the activity, reapplies gain and updates status.
 */
package app.ptt;

import android.widget.SeekBar;
import android.widget.TextView;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;

public final class StreamGainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final HytVolumeGainActivity activity;
    public final TextView label;
    public final int streamIndex;

    public StreamGainSeekBarListener(HytVolumeGainActivity activity, TextView label, int streamIndex) {
        this.activity = activity;
        this.label = label;
        this.streamIndex = streamIndex;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 50 shows 150% on the label, and the summary line gets the same
        // number after a fixed prefix.
        int percent = progress + 100;
        this.label.setText(percent + "%");
        if (!fromUser) {
            return;
        }

        PttPreferences.setVolumeGainStreamPercent(this.activity, this.streamIndex, percent);
        // Looked up by streamIndex; if there is no summary view for this index, only the text
        // update is skipped.
        TextView soundView = this.activity.streamPercentTexts.get(this.streamIndex);
        if (soundView != null) {
            soundView.setText("\u589e\u76ca " + percent + "%");
        }

        VolumeGainHelper.applyVolumeGain(this.activity);
        this.activity.updateStatus();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
