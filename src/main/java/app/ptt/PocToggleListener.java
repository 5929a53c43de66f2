/*
 * Click handler on the POC manage page that writes the managed-app store through AppUtils and
 * confirms with a toast naming the label. In both branches it then refreshes the page's lists.
 */
package app.ptt;

import android.support.v4.app.AppUtils;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.dream.FrameworkLauncherWidget;
import com.TALSATIA.ptt.dream.HytPocManageActivity;

/**
 * 托管 APP 加入/移除。 0 — 加入托管；其他 — 从托管移除。 保存后刷新列表和桌面小部件。
 */
public final class PocToggleListener implements View.OnClickListener {
    public final int type;
    public final HytPocManageActivity activity;
    public final String pkg;
    public final String label;

    public PocToggleListener(HytPocManageActivity activity, String pkg, String label, int type) {
        this.type = type;
        this.activity = activity;
        this.pkg = pkg;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            // Adding stores the label with the package; removal needs only the package.
            AppUtils.addManagedApp(activity, pkg, label);
            Toast.makeText(activity, "已添加：" + label, Toast.LENGTH_SHORT).show();
        } else {
            AppUtils.removeManagedApp(activity, pkg);
            Toast.makeText(activity, "已移除：" + label, Toast.LENGTH_SHORT).show();
        }
        // Runs after the store write in both branches.
        activity.refreshLists();
        // The launcher widgets list the managed apps, so they are rebuilt too.
        FrameworkLauncherWidget.notifyAppListChanged(activity);
    }
}
