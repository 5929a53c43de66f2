/*
 * Edits an ordered list of apps, stored as package and label pairs and loaded through
 * ShortcutActions.loadAppSwitchList. refreshList rebuilds every row from appList on each call, and
 * gives each row's move and long-click listeners that row's index. A new app arrives as an
 * activity result with request code 101 carrying "package_name" and "app_name". It is rejected if
 * its package is already listed; otherwise it is appended, saved through
 * ShortcutActions.saveAppSwitchList and the list is redrawn.
 */
package com.TALSATIA.ptt;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppAddClickListener;
import app.ui.AppSwitchLongClickListener;
import app.ui.AppSwitchMoveListener;
import app.ui.ShortcutActions;
import app.ui.StringPair;

import java.util.ArrayList;

public class AppSwitchSettingsActivity extends AppCompatActivity {

    public LinearLayout listContainer;
    /**
     * Each pair's key is a package name and its value the display label; rows fall back to the key
     * when the value is null.
     */
    public ArrayList<StringPair> appList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_switch_settings);
        listContainer = findViewById(R.id.container_switch_apps);

        TextView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new AppAddClickListener(this, 0));

        TextView btnAdd = findViewById(R.id.btn_add_app);
        btnAdd.setOnClickListener(new AppAddClickListener(this, 1));

        appList = ShortcutActions.loadAppSwitchList(this);
        refreshList();
    }

    public final void refreshList() {
        // All rows are rebuilt, so the indexes captured by the listeners always match the current
        // positions in appList.
        listContainer.removeAllViews();

        // An empty list gets one centered placeholder text instead of rows, and no listeners.
        if (appList.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无APP\n点击下方按钮添加（最多5个）");
            empty.setTextColor(0xFF888888);
            empty.setTextSize(14);
            empty.setGravity(android.view.Gravity.CENTER);
            empty.setPadding(0, 48, 0, 48);
            listContainer.addView(empty);
            return;
        }

        for (int i = 0; i < appList.size(); i++) {
            // Final copy of the loop index, captured by the listeners of this row.
            final int idx = i;
            app.ui.StringPair item = appList.get(i);
            View row = LayoutInflater.from(this)
                    .inflate(R.layout.item_app_switch, listContainer, false);

            TextView tvIndex = row.findViewById(R.id.tv_order);
            ImageView ivIcon = row.findViewById(R.id.iv_app_icon);
            TextView tvName = row.findViewById(R.id.tv_app_name);
            TextView tvPkg = row.findViewById(R.id.tv_pkg_name);
            TextView btnUp = row.findViewById(R.id.btn_move_up);
            TextView btnDown = row.findViewById(R.id.btn_move_down);

            // The order shown is 1-based: the first entry shows "1".
            tvIndex.setText(String.valueOf(i + 1));
            tvName.setText(item.value != null ? item.value : item.key);
            tvPkg.setText(item.key);
            // The icon is looked up by package name; a package that is no longer installed throws
            // NameNotFoundException and gets the default app icon.
            try {
                ivIcon.setImageDrawable(
                        getPackageManager().getApplicationIcon(item.key));
            } catch (PackageManager.NameNotFoundException e) {
                ivIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            }

            // The first row cannot move up and the last cannot move down, so those buttons are
            // dimmed, disabled and get no listener; a single-entry list has both disabled.
            if (i == 0) {
                btnUp.setAlpha(0.3f);
                btnUp.setEnabled(false);
            } else {
                btnUp.setAlpha(1f);
                btnUp.setEnabled(true);
                btnUp.setOnClickListener(new AppSwitchMoveListener(this, idx, 0));
            }
            if (i == appList.size() - 1) {
                btnDown.setAlpha(0.3f);
                btnDown.setEnabled(false);
            } else {
                btnDown.setAlpha(1f);
                btnDown.setEnabled(true);
                btnDown.setOnClickListener(new AppSwitchMoveListener(this, idx, 1));
            }

            row.setOnLongClickListener(new AppSwitchLongClickListener(this, idx));

            listContainer.addView(row);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 101 with data is handled; a missing or empty package name
        // is then ignored.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            String pkg = data.getStringExtra("package_name");
            String name = data.getStringExtra("app_name");
            if (pkg == null || pkg.isEmpty()) return;

            // Duplicates are detected by package name only; the label is not compared.
            for (app.ui.StringPair p : appList) {
                if (p.key.equals(pkg)) {
                    android.widget.Toast.makeText(this,
                            "「" + name + "」已在列表中",
                            android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // New apps go to the end; the list is saved before the view is rebuilt.
            appList.add(new app.ui.StringPair(pkg, name));
            ShortcutActions.saveAppSwitchList(this, appList);
            refreshList();
            android.widget.Toast.makeText(this,
                    "已添加：" + name,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
