/*
 * Opens one of three screens from the main activity, depending on action. Action 0 opens the
 * system accessibility settings, action 1 opens HytPocMenuActivity, and any other value opens
 * HytSystemSettingsActivity.
 */
package app.ptt;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.dream.HytPocMenuActivity;
import com.TALSATIA.ptt.dream.HytSystemSettingsActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final HytMainActivity activity;

    public MainMenuClickListener(HytMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        switch (action) {
            case 0:
                // Only this branch is guarded: startActivity throws when no component handles the
                // settings action, and a short toast is shown instead. The in-app activities are
                // started without a guard.
                try {
                    context.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                } catch (Exception e) {
                    Toast.makeText(context, "\u65e0\u6cd5\u6253\u5f00\u65e0\u969c\u788d\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                context.startActivity(new Intent(context, HytPocMenuActivity.class));
                break;
            default:
                context.startActivity(new Intent(context, HytSystemSettingsActivity.class));
                break;
        }
    }
}
