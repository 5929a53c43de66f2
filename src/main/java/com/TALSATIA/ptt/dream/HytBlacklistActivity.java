/*
 * Lists blacklisted apps and candidate apps in two sections, which refreshLists rebuilds on every
 * onResume so changes made elsewhere show on return. The stored set comes from
 * AppRuntime.loadBlacklist. Installed entries are sorted and shown with a remove button, while
 * non-system user apps not in the set get an add button. Each row's button uses
 * BlacklistToggleListener, with mode 0 for add and 1 for remove. onCreate must look up the
 * sections and titles before the first refresh.
 */
package com.TALSATIA.ptt.dream;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.AppUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ui.MultiComparator;
import app.ui.SettingsClickListener;

import app.ptt.AppRuntime;
import app.ptt.BlacklistNameComparator;
import app.ptt.BlacklistToggleListener;
import app.ptt.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/** HYT 专版「黑名单」：列出已加入与可加入的 APP，点击加入/移除黑名单。 */
public class HytBlacklistActivity extends AppCompatActivity {
    public LinearLayout managedSection;
    public LinearLayout availableSection;
    public TextView managedTitle;
    public TextView availableTitle;

    /**
     * 创建空列表提示文字。
     */
    public final TextView createEmptyText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // The size 13 is in scaled pixels by default, while the padding values are raw pixels.
        tv.setTextSize(13);
        tv.setTextColor(getResources().getColor(R.color.hyt_text_dim));
        tv.setPadding(16, 24, 16, 24);
        return tv;
    }

    /**
     * Inflates against the content view only to resolve layout params, without attaching, so the
     * caller adds the row; canAdd picks the add button with mode 0, otherwise the remove button
     * with mode 1.
     */
    public final View createAppRow(final String pkg, String label, String sub, boolean canAdd) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_poc_manage, findViewById(android.R.id.content), false);

        ImageView iconView = row.findViewById(R.id.iv_app_icon);
        TextView nameView = row.findViewById(R.id.tv_app_name);
        TextView subView = row.findViewById(R.id.tv_app_sub);
        Button actionBtn = row.findViewById(R.id.btn_action);

        // A package whose icon can't be loaded, such as one already uninstalled, gets an empty
        // icon instead of breaking the row.
        try {
            iconView.setImageDrawable(getPackageManager().getApplicationIcon(pkg));
        } catch (Exception ignored) {
            iconView.setImageDrawable(null);
        }

        nameView.setText(label);
        subView.setText(sub);

        if (canAdd) {
            actionBtn.setText("加入");
            actionBtn.setBackground(getResources().getDrawable(R.drawable.bg_hyt_btn_accent));
            actionBtn.setTextColor(0xFFFFFFFF);
            actionBtn.setOnClickListener(new BlacklistToggleListener(this, pkg, label, 0));
        } else {
            actionBtn.setText("移除");
            actionBtn.setBackground(getResources().getDrawable(R.drawable.bg_hyt_panel));
            actionBtn.setTextColor(getResources().getColor(R.color.hyt_ptt_pressed));
            actionBtn.setOnClickListener(new BlacklistToggleListener(this, pkg, label, 1));
        }

        return row;
    }

    public final void refreshLists() {
        // Returns quietly if onCreate found neither section; both sections are cleared first so
        // repeated refreshes don't stack rows.
        if (managedSection == null || availableSection == null) return;
        managedSection.removeAllViews();
        availableSection.removeAllViews();

        // Stored entries for which AppUtils.isInstalled is false are not listed. They stay in this set and still
        // keep the package out of the available list below.
        HashSet<String> managedPkgs = AppRuntime.loadBlacklist(this);

        ArrayList<String> managedSorted = new ArrayList<String>();
        for (String pkg : managedPkgs) {
            if (AppUtils.isInstalled(this, pkg)) managedSorted.add(pkg);
        }
        // Only installed entries are counted, so a set of 5 stored packages of which 3 are
        // installed shows a count of 3.
        Collections.sort(managedSorted, new BlacklistNameComparator(this));

        for (String pkg : managedSorted) {
            managedSection.addView(createAppRow(pkg, AppUtils.getAppLabel(this, pkg), "已加入黑名单", false));
        }
        managedTitle.setText("已加入黑名单 (" + managedSorted.size() + ")");
        if (managedSorted.isEmpty()) managedSection.addView(createEmptyText("黑名单为空，去下方添加冲突 APP"));

        ArrayList<StringPair> availList = new ArrayList<StringPair>();
        PackageManager pm = getPackageManager();
        String ownPkg = getPackageName();
        java.util.List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            String pkg = app.packageName;
            // Candidates exclude system apps, this app itself and any package starting with
            // com.android., and each keeps its label for sorting and display.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            if (pkg.equals(ownPkg)) continue;
            if (pkg.startsWith("com.android.")) continue;
            availList.add(new StringPair(pkg, AppUtils.getAppLabel(this, pkg)));
        }
        Collections.sort(availList, new MultiComparator(3));

        // Blacklisted packages are dropped after sorting, so the remaining rows keep the
        // comparator's order and the title counts only the rows shown.
        ArrayList<StringPair> sorted = new ArrayList<StringPair>();
        for (StringPair entry : availList) {
            if (!managedPkgs.contains(entry.key)) sorted.add(entry);
        }
        for (StringPair entry : sorted) {
            availableSection.addView(createAppRow(entry.key, entry.value, "未加入", true));
        }
        availableTitle.setText("可添加 (" + sorted.size() + ")");
        if (sorted.isEmpty()) availableSection.addView(createEmptyText("没有可添加的已装 APP"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_blacklist);
        managedSection = findViewById(R.id.section_managed);
        availableSection = findViewById(R.id.section_available);
        managedTitle = findViewById(R.id.tv_managed_title);
        availableTitle = findViewById(R.id.tv_available_title);

        TextView btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new SettingsClickListener(this, 7));
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshLists();
    }
}
