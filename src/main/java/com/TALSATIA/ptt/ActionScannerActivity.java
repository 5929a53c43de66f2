/*
 * Lets the user pick a press action and a release action from the intent actions that a target
 * package declares, and returns them to the caller. onCreate reads the target package and the
 * currently saved down and up actions from the launching intent. It wires the buttons to
 * ActionScannerClickListener by code 0 to 3, and starts loadActions when a package was given.
 * loadActions clears the shared `actions` list and runs ActionScanTask on a new thread. The static
 * collectComponentActions fills a list from the package's manifest filters and from a fixed set of
 * probed broadcast actions, counting each action string once. refreshSelectedInfo shows the
 * current choice, and sendResult hands it back and finishes.
 */
package com.TALSATIA.ptt;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActionInfo;
import app.ui.ActionScanAdapter;
import app.ui.ActionScanTask;
import app.ui.ActionScannerClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.prefs.PrefsStore;

public class ActionScannerActivity extends AppCompatActivity {

    /**
     * Package whose components are scanned, read from the "target_package" extra; null or empty
     * means no scan runs.
     */
    public String targetPackage;
    /**
     * Actions saved before this screen opened; they are only shown in refreshSelectedInfo, as a
     * fallback when nothing new was picked.
     */
    public String currentActionDown;
    public String currentActionUp;

    /**
     * Cleared at the start of every loadActions call before the scan thread starts; being final,
     * the list object itself never changes.
     */
    public final ArrayList<ActionInfo> actions = new ArrayList<>();
    public ActionScanAdapter adapter;
    public TextView targetPackageView;
    public TextView backButton;
    public TextView bottomBackButton;
    public LinearLayout targetSection;
    public ProgressBar progressBar;
    public ListView listView;
    public TextView emptyView;
    public TextView selectedInfoView;
    public TextView confirmButton;
    public Handler handler;
    public ActivityResultLauncher<Intent> resultLauncher;

    public int retryCount = 0;

    /**
     * Actions picked on this screen; null means not picked, so sendResult leaves that extra out.
     */
    public ActionInfo actionDown = null;
    public ActionInfo actionUp = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_scanner);

        // Bound to the main looper, so Runnables posted through it run on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Registered in onCreate because androidx requires registerForActivityResult before the
        // activity reaches STARTED; the PrefsStore instance is the result callback.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PrefsStore(this)
        );

        TextView title = findViewById(R.id.tv_title);
        targetPackageView = findViewById(R.id.tv_target_package);
        backButton = findViewById(R.id.btn_back);
        bottomBackButton = findViewById(R.id.btn_back_bottom);
        targetSection = findViewById(R.id.section_target_package);
        progressBar = findViewById(R.id.progress_bar);
        listView = findViewById(R.id.list_actions);
        emptyView = findViewById(R.id.tv_empty);
        selectedInfoView = findViewById(R.id.tv_selected_info);
        confirmButton = findViewById(R.id.btn_confirm);

        // Each listener is told apart by its int code; the three optional views are null-checked,
        // so a layout without them still loads.
        backButton.setOnClickListener(new ActionScannerClickListener(this, 0));
        if (bottomBackButton != null)
            bottomBackButton.setOnClickListener(new ActionScannerClickListener(this, 1));
        if (targetSection != null)
            targetSection.setOnClickListener(new ActionScannerClickListener(this, 2));
        if (confirmButton != null)
            confirmButton.setOnClickListener(new ActionScannerClickListener(this, 3));

        adapter = new ActionScanAdapter(this);
        listView.setAdapter(adapter);

        // Runs before the intent extras are read, so the current actions are still null and the
        // label shows "未选" for both; onCreate does not refresh it again.
        refreshSelectedInfo();

        targetPackage = getIntent().getStringExtra("target_package");
        currentActionDown = getIntent().getStringExtra("current_action_down");
        currentActionUp = getIntent().getStringExtra("current_action_up");

        // Without a target package the header turns into a prompt to pick an app and the list is
        // replaced by a hint; no scan is started.
        if (targetPackage == null || targetPackage.isEmpty()) {
            targetPackageView.setText("点击此处选择目标APP");
            showEmptyMessage("请先选择目标APP");
        } else {
            targetPackageView.setText(targetPackage);
            loadActions();
        }
    }

    /**
     * Only non-null selections become extras ("action_down", "action_up"). RESULT_OK is set even
     * when both are null, since this method checks neither.
     */
    public final void sendResult() {
        Intent result = new Intent();
        if (actionDown != null) {
            result.putExtra("action_down", actionDown.action);
        }
        if (actionUp != null) {
            result.putExtra("action_up", actionUp.action);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * setLoading changes only the progress bar and the list, not emptyView, so a message shown
     * here stays visible after a later setLoading(false).
     */
    public final void showEmptyMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(message);
        listView.setVisibility(View.GONE);
    }

    public final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        listView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing without a target package; each call otherwise starts a fresh Thread, and the
     * list is cleared on the calling thread before that thread starts.
     */
    public final void loadActions() {
        if (targetPackage == null || targetPackage.isEmpty()) {
            return;
        }

        setLoading(true);
        actions.clear();

        new Thread(new ActionScanTask(this, 0)).start();
    }

    /**
     * `existing` holds every action string already added, so the first source to report an action
     * wins. The order is activities, then receivers, then services, then the common list. If the
     * package is not found, no component is scanned, but the common actions are still probed.
     */
    public static void collectComponentActions(PackageManager pm,
            String pkg, ArrayList<ActionInfo> list) {
        HashSet<String> existing = new HashSet<>();
        try {
            PackageInfo pi = pm.getPackageInfo(pkg,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                    | PackageManager.GET_SERVICES);
            // Each kind's filters come from one query of the package with GET_RESOLVED_FILTER: an
            // intent that names only the package matches each filter that asks for no data.
            Intent probe = new Intent().setPackage(pkg);
            int flags = PackageManager.GET_RESOLVED_FILTER;

            ActivityInfo[] activities = pi.activities;
            List<ResolveInfo> activityFilters = pm.queryIntentActivities(probe, flags);
            if (activities != null)
                for (ActivityInfo ai : activities) {
                    // Skips components whose class name does not begin with the package name; for
                    // package "com.a.b", "com.a.b.Main" is kept and "org.x.Helper" is skipped.
                    if (!ai.name.startsWith(pkg)) continue;
                    try {
                        ComponentName cn = new ComponentName(pkg, ai.name);
                        // Each component is fetched again with GET_INTENT_FILTERS, and its filters
                        // are picked from the package's query results.
                        ActivityInfo full = pm.getActivityInfo(cn,
                                PackageManager.GET_INTENT_FILTERS);
                        // A lookup failure for one component is swallowed and only that component
                        // is skipped; the loop goes on with the rest.
                        addActionsFromFilters(activityFilters, full, ai.name, "Activity", list, existing);
                    } catch (Exception ignored) { }
                }

            ActivityInfo[] receivers = pi.receivers;
            List<ResolveInfo> receiverFilters = pm.queryBroadcastReceivers(probe, flags);
            if (receivers != null)
                for (ActivityInfo ri : receivers) {
                    if (!ri.name.startsWith(pkg)) continue;
                    try {
                        ComponentName cn = new ComponentName(pkg, ri.name);
                        ActivityInfo full = pm.getReceiverInfo(cn,
                                PackageManager.GET_INTENT_FILTERS);
                        addActionsFromFilters(receiverFilters, full, ri.name, "Receiver", list, existing);
                    } catch (Exception ignored) { }
                }

            ServiceInfo[] services = pi.services;
            List<ResolveInfo> serviceFilters = pm.queryIntentServices(probe, flags);
            if (services != null)
                for (ServiceInfo si : services) {
                    if (!si.name.startsWith(pkg)) continue;
                    try {
                        ComponentName cn = new ComponentName(pkg, si.name);
                        ServiceInfo full = pm.getServiceInfo(cn,
                                PackageManager.GET_INTENT_FILTERS);
                        addActionsFromFilters(serviceFilters, full, si.name, "Service", list, existing);
                    } catch (Exception ignored) { }
                }
        } catch (PackageManager.NameNotFoundException ignored) { }

        // Well-known PTT and call broadcast actions, probed against the target package
        String[] commonActions = {
            "android.intent.action.PTT_DOWN",
            "android.intent.action.PTT_UP",
            "ptt.down",
            "ptt.up",
            "com.hytera.ptt",
            "com.hytera.ocean.PTT_DOWN",
            "com.hytera.ocean.PTT_UP",
            "com.icell.ptt",
            "android.intent.action.CALL",
            "android.intent.action.CALL_BUTTON",
            "android.intent.action.ANSWER",
            "android.intent.action.HANG_UP",
            "android.intent.action.KEYCODE_HEADSETHOOK",
            "com.android.internal.intent.action.FLIP_CAMERA",
            "com.android.server.PTT_KEY",
            "android.intent.action.FOCUS",
        };
        // Each action is queried with flags 0 across all installed receivers, and only receivers
        // in the target package count. An action is added once, with the name of the first
        // matching receiver and the label "Receiver(动态)".
        for (String action : commonActions) {
            try {
                Intent intent = new Intent(action);
                List<ResolveInfo> resolveList = pm.queryBroadcastReceivers(intent, 0);
                if (resolveList != null)
                    for (ResolveInfo ri : resolveList) {
                        // Broadcast receiver results carry their component in activityInfo; an
                        // entry without it cannot be matched to a package.
                        if (ri.activityInfo == null) continue;
                        if (pkg.equals(ri.activityInfo.packageName)
                                && !existing.contains(action)) {
                            existing.add(action);
                            list.add(new ActionInfo(action,
                                    ri.activityInfo.name, "Receiver(动态)"));
                        }
                    }
            } catch (Exception ignored) { }
        }
    }

    /**
     * Reads the component's filters from its package's GET_RESOLVED_FILTER query results. If
     * reading fails, the exception is swallowed and that component adds nothing. Null actions are
     * skipped, and each new action is recorded in `existing` before it is listed.
     */
    public static void addActionsFromFilters(List<ResolveInfo> resolved, ComponentInfo ci,
            String componentName, String type, ArrayList<ActionInfo> list,
            HashSet<String> existing) {
        try {
            for (ResolveInfo ri : resolved) {
                // Activity and receiver results fill activityInfo, and service results fill
                // serviceInfo; the one that is set names the filter's owner.
                ComponentInfo owner = ri.activityInfo != null ? ri.activityInfo : ri.serviceInfo;
                IntentFilter filter = ri.filter;
                // Only class names are compared, because the probe already limited the results to
                // one package; a filter from another component of that package is not taken.
                if (filter != null && owner != null && ci.name.equals(owner.name))
                    for (int i = 0; i < filter.countActions(); i++) {
                        String action = filter.getAction(i);
                        if (action != null && !existing.contains(action)) {
                            existing.add(action);
                            list.add(new ActionInfo(action, componentName, type));
                        }
                    }
            }
        } catch (Exception ignored) { }
    }

    /**
     * For each side, a new selection comes first, then the saved action from the intent, then
     * "未选". Confirm is enabled only by a new selection: with actionDown null and currentActionDown
     * "ptt.down", the label shows "按下: ptt.down", but confirm stays disabled unless actionUp is
     * set.
     */
    public final void refreshSelectedInfo() {
        String downAction = actionDown != null ? actionDown.action : (currentActionDown != null ? currentActionDown : "未选");
        String upAction = actionUp != null ? actionUp.action : (currentActionUp != null ? currentActionUp : "未选");
        selectedInfoView.setText("按下: " + downAction + "\n释放: " + upAction);
        if (confirmButton != null)
            confirmButton.setEnabled(actionDown != null || actionUp != null);
    }
}
