/*
 * Handles the buttons of the volume channel settings screen. Indices 0 and 1 put function key slot
 * 1 or 2 into a waiting state, index 2 closes the screen, and any other index opens the key
 * detection screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.KeyDetectActivity;
import com.TALSATIA.ptt.VolumeChannelSettingsActivity;

public final class VolumeChannelClickListener implements View.OnClickListener {
    public final int index;
    public final VolumeChannelSettingsActivity activity;

    public VolumeChannelClickListener(VolumeChannelSettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = this.index;
        VolumeChannelSettingsActivity activity = this.activity;
        switch (index) {
            case 0: {
                // pendingKeySlot is set to the slot number, 1 here and 2 for index 1. The slot's
                // code view shows a prompt in the opaque ARGB color 0xFFFF5722, and a toast names
                // the key to press.
                activity.pendingKeySlot = 1;
                activity.funcKey1CodeView.setText("请按下按键…");
                activity.funcKey1CodeView.setTextColor(0xFFFF5722);
                Toast.makeText(activity, "请按下功能键1", Toast.LENGTH_SHORT).show();
                break;
            }

            case 1: {
                activity.pendingKeySlot = 2;
                activity.funcKey2CodeView.setText("请按下按键…");
                activity.funcKey2CodeView.setTextColor(0xFFFF5722);
                Toast.makeText(activity, "请按下功能键2", Toast.LENGTH_SHORT).show();
                break;
            }

            case 2: {
                activity.finish();
                break;
            }

            default: {
                activity.startActivity(new Intent(activity, KeyDetectActivity.class));
                break;
            }
        }
    }
}
