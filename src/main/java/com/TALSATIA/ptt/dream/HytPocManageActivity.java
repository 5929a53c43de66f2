/*
 * Lists apps that have forwarding rules and installed apps that could get one, each row with a
 * button that passes the package to PocToggleListener. refreshLists rebuilds both sections from
 * AppUtils on every onResume, so rules added or removed elsewhere appear on return. onCreate must
 * store the views and ownPackage first, because the refresh reads them. The managed section shows
 * every rule from getManagedApps and marks locked rules as built-in presets.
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

import app.ptt.ListEntry;
import app.ptt.PocToggleListener;
import app.ptt.PresetRule;
import app.ptt.PttRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** HYT POC 管理页面：列出已添加与可添加的 APP，点击添加/删除。 */
public class HytPocManageActivity extends AppCompatActivity {
    public LinearLayout managedSection;
    public LinearLayout availableSection;
    public TextView managedTitle;
    public TextView availableTitle;
    /**
     * This app's own package name, set in onCreate and left out of the candidates.
     */
    public String ownPackage;

    /**
     * 创建空列表提示文字。
     */
    public final TextView createEmptyText(String text) {
        // Used as the only child of a section that has no rows.
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(13);
        tv.setTextColor(getResources().getColor(R.color.hyt_text_dim));
        tv.setPadding(16, 24, 16, 24);
        return tv;
    }

    /**
     * 创建一个列表行，使用 item_poc_manage.xml 布局。
     * @param pkg 包名
     * @param label 标签
     * @param sub 副标题
     * @param canAdd 是否可添加（决定按钮）
     */
    public final View createAppRow(final String pkg, String label, String sub, boolean canAdd) {
        // 使用 XML 布局填充列表行
        View row = LayoutInflater.from(this).inflate(R.layout.item_poc_manage, findViewById(android.R.id.content), false);

        ImageView iconView = row.findViewById(R.id.iv_app_icon);
        TextView nameView = row.findViewById(R.id.tv_app_name);
        TextView subView = row.findViewById(R.id.tv_app_sub);
        Button actionBtn = row.findViewById(R.id.btn_action);

        // 设置应用图标
        try {
            // Any failure loading the icon, such as a package that is gone, leaves the icon blank
            // instead of dropping the row.
            iconView.setImageDrawable(getPackageManager().getApplicationIcon(pkg));
        } catch (Exception ignored) {
            iconView.setImageDrawable(null);
        }

        nameView.setText(label);
        subView.setText(sub);

        if (canAdd) {
            actionBtn.setText("添加");
            actionBtn.setBackground(getResources().getDrawable(R.drawable.bg_hyt_btn_accent));
            actionBtn.setTextColor(0xFFFFFFFF);
            // Mode 0 goes with the add button and mode 1 with the delete button below, and both
            // receive the row's package and label.
            actionBtn.setOnClickListener(new PocToggleListener(this, pkg, label, 0));
        } else {
            actionBtn.setText("删除");
            actionBtn.setBackground(getResources().getDrawable(R.drawable.bg_hyt_panel));
            actionBtn.setTextColor(getResources().getColor(R.color.hyt_ptt_pressed));
            actionBtn.setOnClickListener(new PocToggleListener(this, pkg, label, 1));
        }

        return row;
    }

    public final void refreshLists() {
        // Does nothing if either section was not found; both are cleared first so repeated
        // refreshes don't stack rows.
        if (managedSection == null || availableSection == null) return;
        managedSection.removeAllViews();
        availableSection.removeAllViews();

        // 已添加：当前规则列表
        ArrayList<PttRule> managedRules = AppUtils.getManagedApps(this);
        for (PttRule rule : managedRules) {
            String sub = rule.locked ? "内置预设" : "已添加";
            managedSection.addView(createAppRow(rule.targetPackage, rule.title, sub, false));
        }
        // The count covers every returned rule, locked presets included; for example, two presets
        // and one custom rule show 3.
        managedTitle.setText("已添加 (" + managedRules.size() + ")");
        if (managedRules.isEmpty()) managedSection.addView(createEmptyText("暂无托管 APP，去下方添加"));

        // 可添加：已装的非系统 APP，跳过已有预设或自定义规则的
        ArrayList<ListEntry> availList = new ArrayList<ListEntry>();
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            String pkg = app.packageName;
            // 跳过系统 APP
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            // This app's own package and any com.android. package are also never offered.
            if (pkg.equals(ownPackage)) continue;
            if (pkg.startsWith("com.android.")) continue;
            boolean skip = false;
            // A package is skipped only if AppUtils.isInstalled is true, it is absent from AppUtils.getRemovedPresets, and a preset in
            // AppUtils.PRESETS or a rule from AppUtils.getCustomApps targets it. In every other case it is offered.
            if (AppUtils.isInstalled(this, pkg) && !AppUtils.getRemovedPresets(this).contains(pkg)) {
                for (PresetRule preset : AppUtils.PRESETS) {
                    if (preset.targetPackage.equals(pkg)) { skip = true; break; }
                }
                if (!skip) {
                    for (PttRule custom : AppUtils.getCustomApps(this)) {
                        if (pkg.equals(custom.targetPackage)) { skip = true; break; }
                    }
                }
            }
            if (skip) continue;
            // The label is looked up once here and reused for both sorting and display.
            availList.add(new ListEntry(pkg, AppUtils.getAppLabel(this, pkg)));
        }
        // Candidates are ordered before any row is added, so the section shows them in
        // MultiComparator(4) order.
        Collections.sort(availList, new MultiComparator(4));

        for (ListEntry entry : availList) {
            availableSection.addView(createAppRow(entry.packageName, entry.label, "未添加", true));
        }
        // The title count equals the rows added, since nothing is filtered after sorting.
        availableTitle.setText("可添加 (" + availList.size() + ")");
        if (availList.isEmpty()) availableSection.addView(createEmptyText("没有可添加的已装 APP"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_poc_manage);
        managedSection = findViewById(R.id.section_managed);
        availableSection = findViewById(R.id.section_available);
        managedTitle = findViewById(R.id.tv_managed_title);
        availableTitle = findViewById(R.id.tv_available_title);
        // Set before onResume runs refreshLists, which compares each candidate package against it.
        ownPackage = getPackageName();
        // 设置返回按钮
        TextView btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new SettingsClickListener(this, 8));
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshLists();
    }
}
