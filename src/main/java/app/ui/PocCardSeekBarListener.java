/*
 * Maps four seek bars of the POC card settings screen to stored sizes, chosen by type. Each change
 * adds a fixed offset to the progress, shows the result in the matching label, saves it in
 * PttPreferences and refreshes the card widgets at once, so changes show live while dragging.
 */
package app.ui;

import android.widget.SeekBar;

import com.TALSATIA.ptt.PocCardSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

public final class PocCardSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final PocCardSettingsActivity activity;

    public PocCardSeekBarListener(PocCardSettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int type = this.type;
        PocCardSettingsActivity activity = this.activity;
        switch (type) {
            case 0:
                // Font seekbar change
                int sp = 12 + progress;
                activity.fontValueText.setText(sp + "sp");
                PttPreferences.setPocCardFontSize(activity, sp);
                HytPocCardWidget.refreshWidgets(activity);
                return;
            case 1:
                // Card scale seekbar change
                int percent = 50 + progress;
                activity.cardScaleValueText.setText(percent + "%");
                PttPreferences.setPocCardContentScale(activity, percent);
                HytPocCardWidget.refreshWidgets(activity);
                return;
            case 2:
                // Card width seekbar change
                int widthPercent = 50 + progress;
                activity.cardWidthValueText.setText(widthPercent + "%");
                PttPreferences.setPocCardWidthScale(activity, widthPercent);
                HytPocCardWidget.refreshWidgets(activity);
                return;
            default:
                // Widget size seekbar change -> live refresh
                int dp = 40 + progress;
                activity.widgetSizeValueText.setText(dp + "dp");
                PttPreferences.setPocCardWidgetSize(activity, dp);
                HytPocCardWidget.refreshWidgets(activity);
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Unused
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Unused
    }
}
