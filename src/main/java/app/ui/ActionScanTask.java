/*
 * Runs an action scan in two phases against one ActionScannerActivity. Phase 0 fills and sorts the
 * activity's shared actions list, then posts phase 1 through the activity's handler, and phase 1
 * updates the views from that same list. The handler post is what orders the write before the
 * read.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.res.WorkResultRunnable;

import com.TALSATIA.ptt.ActionScannerActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class ActionScanTask implements Runnable {
    /**
     * 0 runs the scan; any other value publishes the result. The scan step re-posts itself with 1.
     */
    public final int mode;
    public final ActionScannerActivity activity;

    public ActionScanTask(ActionScannerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    // 后台线程执行扫描
                    PackageManager pm = activity.getPackageManager();
                    String targetPackage = activity.targetPackage;
                    ArrayList actions = activity.actions;

                    // Fills activity.actions in place. It is sorted before the result step is
                    // posted, so the adapter only ever sees an ordered list.
                    ActionScannerActivity.collectComponentActions(pm, targetPackage, actions);

                    Collections.sort(actions, new MultiComparator(0));

                    // 回到主线程显示结果
                    activity.handler.post(new ActionScanTask(activity, 1));
                } catch (Exception e) {
                    // Any exception from collecting or sorting skips the result phase entirely.
                    // Loading is not hidden here; the error goes to the handler wrapped in a
                    // WorkResultRunnable.
                    activity.handler.post(new WorkResultRunnable(3, activity, e));
                }
                break;
            default:
                // 隐藏加载，显示结果
                activity.setLoading(false);
                ArrayList actions = activity.actions;

                // An empty list shows the message instead of the list view. Either way, the
                // selection info is refreshed afterwards.
                if (actions.isEmpty()) {
                    activity.showEmptyMessage("未扫描到任何Action\n可能该APP没有暴露的Receiver");
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.adapter.notifyDataSetChanged();
                }

                activity.refreshSelectedInfo();
        }
    }
}
