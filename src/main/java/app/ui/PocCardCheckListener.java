/*
 * Saves a POC card toggle when its checkbox changes, then refreshes the card widgets. Index 0
 * controls whether the card shows its title, and any other index controls the standby blocking
 * setting.
 */
package app.ui;

import android.widget.CompoundButton;

import com.TALSATIA.ptt.PocCardSettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

public final class PocCardCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final PocCardSettingsActivity activity;

    public PocCardCheckListener(PocCardSettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean checked) {
        int index = this.index;
        PocCardSettingsActivity activity = this.activity;
        switch (index) {
            case 0: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                PttPreferences.setPocCardShowTitle(activity, checked);
                // The title input is enabled only while the title is shown; the step is skipped
                // when the field is null.
                if (activity.titleInput != null) activity.titleInput.setEnabled(checked);
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }

            default: {
                final int[] COLOR_PALETTE = PocCardSettingsActivity.COLOR_PALETTE;
                PttPreferences.setPocCardBlockStandby(activity, checked);
                HytPocCardWidget.refreshWidgets(activity);
                break;
            }
        }
    }
}
