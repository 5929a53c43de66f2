/*
 * Opens an options dialog on long press of an app switch row, titled with the app's display name
 * or, when that is null, its package name. "强制停止" (force stop) is offered only while the app's
 * process is running, and "删除" (delete) is always last, so the dialog has one or two items. The
 * option list goes to ConfirmDialogListener so a tapped index can be mapped back to its label.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.ptt.AppRuntime;

import com.TALSATIA.ptt.AppSwitchSettingsActivity;

import java.util.ArrayList;

public final class AppSwitchLongClickListener implements View.OnLongClickListener {
    public final AppSwitchSettingsActivity activity;
    public final int position;

    public AppSwitchLongClickListener(AppSwitchSettingsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        AppSwitchSettingsActivity activity = this.activity;
        int position = this.position;
        StringPair item = (StringPair) activity.appList.get(position);
        String displayName = item.value;
        String packageName = item.key;
        if (displayName == null) displayName = packageName;
        ArrayList<String> options = new ArrayList<String>();
        if (AppRuntime.isProcessRunning(activity, packageName)) {
            options.add("强制停止");
        }
        options.add("删除");
        new AlertDialog.Builder(activity)
                .setTitle(displayName)
                .setItems(options.toArray(new String[0]),
                     new ConfirmDialogListener(activity, options, item, position))
                .show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
