/*
 * Click handler for AppSwitchSettingsActivity: mode 0 closes the screen, and any other mode opens
 * AppPickerActivity for a result under request code 101, unless appList already holds five or more
 * entries.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.AppPickerActivity;
import com.TALSATIA.ptt.AppSwitchSettingsActivity;

public final class AppAddClickListener implements View.OnClickListener {
    public final AppSwitchSettingsActivity activity;
    public final int mode;
    public AppAddClickListener(AppSwitchSettingsActivity activity, int mode) {
        this.activity = activity; this.mode = mode;
    }
    @Override public final void onClick(View v) {
        final AppSwitchSettingsActivity act = activity;
        switch (mode) {
            case 0: act.finish(); break;
            // The limit is checked before the picker opens, so with 5 entries only a toast appears
            // and no picker starts.
            default: if (act.appList.size() >= 5) {
                Toast.makeText(act, "\u6700多只能\u6dfb\u52a0 5 \u4e2a\u0041\u0050\u0050",
                    Toast.LENGTH_SHORT).show(); return;
            }
                Intent appPickerIntent = new Intent(act, AppPickerActivity.class);
                act.startActivityForResult(appPickerIntent, 101);
                break;
        }
    }
}
