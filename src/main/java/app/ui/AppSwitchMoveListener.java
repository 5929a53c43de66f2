/*
 * Moves one app switch entry up or down by one place, then saves the new order and refreshes the
 * list.
 */
package app.ui;

import android.view.View;

import com.TALSATIA.ptt.AppSwitchSettingsActivity;

public final class AppSwitchMoveListener implements View.OnClickListener {
    public final int action;
    public final AppSwitchSettingsActivity activity;
    public final int position;

    public AppSwitchMoveListener(AppSwitchSettingsActivity activity, int position, int action) {
        this.action = action;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Action 0 moves up: the entry is removed and reinserted one index earlier, so
            // position must be at least 1. For example, an entry at position 2 lands at index 1.
            case 0: {
                StringPair item = (StringPair) activity.appList.remove(position);
                activity.appList.add(position - 1, item);
                ShortcutActions.saveAppSwitchList(activity, activity.appList);
                activity.refreshList();
                break;
            }

            default: {
                // After removal the list is one shorter, so position + 1 is valid only when the
                // entry was not last. For example, in a list of 3, moving index 1 reinserts it at
                // index 2, the end.
                StringPair item = (StringPair) activity.appList.remove(position);
                activity.appList.add(position + 1, item);
                ShortcutActions.saveAppSwitchList(activity, activity.appList);
                activity.refreshList();
                break;
            }
        }
    }
}
