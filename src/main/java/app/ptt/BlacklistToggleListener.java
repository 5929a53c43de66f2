/*
 * One click handler covers both adding and removing a blacklist entry, chosen by type. It loads
 * the stored set, changes it, saves it back only if it changed, and then shows a toast and
 * refreshes the activity's lists.
 */
package app.ptt;

import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.dream.HytBlacklistActivity;

import java.util.HashSet;

/**
 * 加/移黑名单。 0 — 加入黑名单；其他 — 移出黑名单。 保存后刷新列表。
 */
public final class BlacklistToggleListener implements View.OnClickListener {
    public final int type;
    public final HytBlacklistActivity activity;
    public final String name;
    public final String displayName;

    public BlacklistToggleListener(HytBlacklistActivity activity,
            String name, String displayName, int type) {
        super();
        this.type = type;
        this.activity = activity;
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        // The toast and refresh happen even when name is empty or the set did not change.
        if (type == 0) {
            if (name != null && !name.isEmpty()) {
                HashSet<String> set = AppRuntime.loadBlacklist(activity);
                // add returns false for a name that is already present, so a duplicate causes no
                // write.
                if (set.add(name)) {
                    AppRuntime.saveBlacklist(activity, set);
                }
            }
            Toast.makeText(activity, "已加入黑名单：" + displayName, Toast.LENGTH_SHORT)
                    .show();
            activity.refreshLists();
        } else {
            if (name != null && !name.isEmpty()) {
                HashSet<String> set = AppRuntime.loadBlacklist(activity);
                // remove returns false when the name was not listed, which skips the save.
                if (set.remove(name)) {
                    AppRuntime.saveBlacklist(activity, set);
                }
            }
            Toast.makeText(activity, "已移出黑名单：" + displayName, Toast.LENGTH_SHORT)
                    .show();
            activity.refreshLists();
        }
    }
}
