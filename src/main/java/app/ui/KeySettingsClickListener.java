/*
 * Handles clicks on the key settings screen by kind: 0 opens the PTT key setup screen, 1 opens the
 * app picker for a result, and any other kind runs the owner's back handling.
 */
package app.ui;

import android.content.Intent;

import com.TALSATIA.ptt.AppPickerActivity;
import com.TALSATIA.ptt.KeySettingsActivity;
import com.TALSATIA.ptt.PttKeySetupActivity;
import com.TALSATIA.ptt.R;

public final class KeySettingsClickListener implements android.view.View.OnClickListener {
    /** Branch id for {@link #onClick(android.view.View)}. */
    public final int kind;

    public final KeySettingsActivity owner;

    public KeySettingsClickListener(KeySettingsActivity owner, int kind) {
        this.kind = kind;

        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                KeySettingsActivity act = owner;
                // If the launch fails, a short toast with the failed-open string resource is shown
                // instead of letting the exception escape.
                try {
                    Intent intent = new Intent(act, PttKeySetupActivity.class);
                    act.startActivity(intent);
                } catch (Exception e) {
                    android.widget.Toast.makeText(act, R.string.failed_open_settings, android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // The picker's result comes back to the owner under request code 1.
                owner.startActivityForResult(new Intent(owner, AppPickerActivity.class), 1);
                break;
            default:
                owner.onBackPressed();
                break;
        }
    }
}
