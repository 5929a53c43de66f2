/*
 * Handles the two buttons of the key-setup accessibility prompt. Both finish PttKeySetupActivity:
 * one after trying to open the system accessibility settings, the other after a toast telling the
 * user to enable it there.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.TALSATIA.ptt.PttKeySetupActivity;
import com.TALSATIA.ptt.R;

public final class KeySetupDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PttKeySetupActivity activity;

    public KeySetupDialogListener(PttKeySetupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                try {
                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    // If starting the settings screen throws, the exception is caught and a hint
                    // toast is shown instead; the activity is still finished.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_open_settings_hint, Toast.LENGTH_LONG).show();
                }

                activity.finish();
                break;
            default:
                Toast.makeText(activity, R.string.open_accessibility_in_settings, Toast.LENGTH_LONG).show();
                activity.finish();
        }
    }
}
