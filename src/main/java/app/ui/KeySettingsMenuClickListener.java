/*
 * Handles clicks on the key settings menu by kind: 0 opens the PTT key settings screen, 1 opens
 * the volume and channel settings screen, and any other kind closes the menu.
 */
package app.ui;

import android.content.Intent;

import com.TALSATIA.ptt.KeySettingsActivity;
import com.TALSATIA.ptt.KeySettingsMenuActivity;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.VolumeChannelSettingsActivity;

public final class KeySettingsMenuClickListener implements android.view.View.OnClickListener {
    /** Branch id for {@link #onClick(android.view.View)}. */
    public final int kind;

    public final KeySettingsMenuActivity owner;

    public KeySettingsMenuClickListener(KeySettingsMenuActivity owner, int kind) {
        this.kind = kind;

        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                KeySettingsMenuActivity act = owner;
                // Each launch is wrapped so that a failure shows a short toast with its own string
                // resource, and the menu stays open.
                try {
                    Intent intent = new Intent(act, KeySettingsActivity.class);
                    act.startActivity(intent);
                } catch (Exception e) {
                    android.widget.Toast.makeText(act, R.string.open_ptt_key_settings_failed, android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try {
                    Intent intent = new Intent(owner, VolumeChannelSettingsActivity.class);
                    owner.startActivity(intent);
                } catch (Exception e) {
                    // This message differs from the one in kind 0, so the toast shows which screen
                    // could not be opened.
                    android.widget.Toast.makeText(owner, R.string.open_volume_channel_failed, android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                owner.finish();
                break;
        }
    }
}
