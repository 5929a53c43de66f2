/*
 * Lists installed apps and returns the chosen app's package name and label to the caller as
 * "package_name" and "app_name" with RESULT_OK. loadApps fills the shared `apps` list, filtering
 * by the showSystemApps flag, and onCreate builds the adapter over that same list. The system-app
 * switch, its row and list item clicks are handed to separate listener classes that get this
 * activity or the switch. onKeyDown lets a D-pad or Enter key pick the highlighted row when the
 * list has focus.
 */
package com.TALSATIA.ptt;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppInfo;
import app.ui.AppListAdapter;
import app.ui.AppPickItemListener;
import app.ui.CheckedChangeHandler;
import app.ui.MultiComparator;
import app.ui.SettingsClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppPickerActivity extends AppCompatActivity {

    public final ArrayList<app.ui.AppInfo> apps = new ArrayList<>();
    public AppListAdapter adapter;
    public PackageManager packageManager;
    public String packageName;
    /**
     * When false, loadApps drops apps flagged FLAG_SYSTEM; it is read on every loadApps call.
     */
    public boolean showSystemApps = false;
    public ListView appList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_picker);

        packageManager = getPackageManager();
        packageName = getPackageName();

        appList = findViewById(R.id.lv_apps);
        Switch showSystemSwitch = findViewById(R.id.switch_show_system_apps);
        LinearLayout sectionShowSystem = findViewById(R.id.section_show_system_apps);

        if (showSystemSwitch != null && sectionShowSystem != null) {
            // The row and the switch are wired only when both views exist in the layout.
            sectionShowSystem.setOnClickListener(new SettingsClickListener(showSystemSwitch, 0));
            showSystemSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));
        }

        // Filled before the adapter is created, so the adapter starts out with the loaded list.
        loadApps();
        adapter = new AppListAdapter(this, apps);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AppPickItemListener(this));

        if (appList != null) {
            appList.setFocusable(true);
            appList.setFocusableInTouchMode(true);
            appList.requestFocus();
        }
    }

    /**
     * Drops our own package and every "com.android." package even when system apps are shown. An
     * app whose icon or label lookup throws is left out silently. The result is sorted with
     * MultiComparator mode 1.
     */
    public final void loadApps() {
        apps.clear();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appInfo : installedApps) {
            if (!showSystemApps && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (appInfo.packageName.equals(packageName)) {
                continue;
            }
            if (appInfo.packageName.startsWith("com.android.")) {
                continue;
            }

            try {
                Drawable icon = packageManager.getApplicationIcon(appInfo);
                String appName = packageManager.getApplicationLabel(appInfo).toString();
                apps.add(new app.ui.AppInfo(appInfo.packageName, appName, icon));
            } catch (Exception e) {
            }
        }

        Collections.sort(apps, new MultiComparator(1));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only acts when the list itself holds focus; with nothing highlighted the position is -1,
        // so the range check fails and the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            View focused = getCurrentFocus();
            if (focused == appList) {
                int selectedPos = appList.getSelectedItemPosition();
                if (selectedPos >= 0 && selectedPos < apps.size()) {
                    // The position is used directly as an index into `apps`, the list the adapter
                    // was built on.
                    app.ui.AppInfo selectedApp = apps.get(selectedPos);
                    Intent result = new Intent();
                    result.putExtra("package_name", selectedApp.packageName);
                    result.putExtra("app_name", selectedApp.appName);
                    setResult(RESULT_OK, result);
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
