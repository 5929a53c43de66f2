/*
 * Handles both buttons of the accessibility prompt by kind: 0 opens the system accessibility
 * settings screen, and any other kind closes the owning key settings activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.TALSATIA.ptt.KeySettingsActivity;

public final class AccessibilityDialogListener implements DialogInterface.OnClickListener {
    /** Branch id for {@link #onClick}. */
    public final int kind;

    public final KeySettingsActivity owner;

    public AccessibilityDialogListener(KeySettingsActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // If no activity handles the settings intent or the launch throws, a short toast
                // is shown instead.
                try { owner.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)); } catch (Exception e) { android.widget.Toast.makeText(owner, "无法打开无障碍设置", android.widget.Toast.LENGTH_SHORT).show(); }
                break;
            default:
                owner.finish();
                break;
        }
    }
}
