/*
 * Deletes one entry from the app switch list when the user confirms in a dialog, then saves the
 * shortened list and redraws it.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.TALSATIA.ptt.AppSwitchSettingsActivity;

public final class AppSwitchDeleteListener implements DialogInterface.OnClickListener {
    public final AppSwitchSettingsActivity activity;
    public final int position;

    public AppSwitchDeleteListener(AppSwitchSettingsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        AppSwitchSettingsActivity activity = this.activity;
        // The position was captured when the dialog was built, so it names the intended entry only
        // if the list has not changed since.
        activity.appList.remove(position);
        ShortcutActions.saveAppSwitchList(activity, activity.appList);
        activity.refreshList();
        Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
    }
}
