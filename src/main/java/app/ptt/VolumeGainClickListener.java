/*
 * Click handler for the volume gain screen, with two modes. Mode 0 stores index as the chosen
 * session, hides the custom session row, refreshes the session options, reapplies gain and updates
 * status. Other modes expand or collapse the stream row keyed by index, hiding the previously
 * selected row when a different one opens, and record the open row in selectedStream.
 */
package app.ptt;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytVolumeGainActivity;

public final class VolumeGainClickListener implements View.OnClickListener {
    public final int mode;
    public final HytVolumeGainActivity activity;
    public final int index;

    public VolumeGainClickListener(HytVolumeGainActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PttPreferences.setVolumeGainSession(activity, index);
                activity.customSessionRow.setVisibility(View.GONE);
                activity.refreshSessionOptions();
                VolumeGainHelper.applyVolumeGain(activity);
                activity.updateStatus();
                break;
            default:
                SparseArray streamRows = activity.streamRows;
                LinearLayout linearLayout = (LinearLayout) streamRows.get(index);
                // Tapping the row that is already open hides it and sets selectedStream to -1.
                // Tapping another row hides the old one and shows this one: with selected 2 and a
                // tap on 4, row 2 is hidden, row 4 is shown and selectedStream becomes 4.
                int newExpanded = this.index;
                // When no row exists for this index, nothing changes, selectedStream included.
                if (linearLayout != null) {
                    int selected = activity.selectedStream;
                    if (selected == newExpanded) {
                        linearLayout.setVisibility(View.GONE);
                        newExpanded = -1;
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) streamRows.get(selected);
                        if (linearLayout2 != null) {
                            linearLayout2.setVisibility(View.GONE);
                        }
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    activity.selectedStream = newExpanded;
                    break;
                }
                break;
        }
    }
}
