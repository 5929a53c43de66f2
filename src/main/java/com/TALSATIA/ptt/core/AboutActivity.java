/*
 * Shows the app's version and a device summary, and links three rows to the activation, upgrade
 * and app-info screens. Each view is looked up and only wired when the layout contains it. All
 * click handling goes through ActionClickListener or SettingsClickListener.
 */
package com.TALSATIA.ptt.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;

import app.ui.ActionClickListener;
import app.ui.SettingsClickListener;

import app.feature.Feature;

/**
 * 「关于设备」页面
 * <p>
 * 显示设备信息（型号、版本），并提供：
 *  - 软件激活（{@link ActivationActivity}）
 *  - 升级（{@link HytAppUpgradeActivity}）
 *  - 关于本机对讲（{@link AboutAppInfoActivity}）
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // 返回按钮
        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(
                new SettingsClickListener(this, 3));

        // 获取当前 App 版本（名称 + versionCode）
        String versionName = "未知";
        String versionCode = "";
        // The version code comes from getLongVersionCode on Android 9.0 and later, and from the
        // older int field before that, giving text like "版本：1.2.3 (45)". If the package lookup
        // fails, the text stays "版本：未知" with no code.
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pkgInfo.versionName != null) versionName = pkgInfo.versionName;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                versionCode = " (" + pkgInfo.getLongVersionCode() + ")";
            } else {
                versionCode = " (" + pkgInfo.versionCode + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        TextView tvVersion = findViewById(R.id.tv_version);
        if (tvVersion != null) {
            tvVersion.setText("版本：" + versionName + versionCode);
        }

        // 设备 / 系统信息
        TextView tvEdition = findViewById(R.id.tv_edition);
        if (tvEdition != null) {
            String edition = Feature.getEditionName(this);
            // Joins manufacturer, model, Android release and API level into one line, e.g. "...
            // (Android 13 / API 33)". This is shown after the edition name and a middle-dot
            // separator.
            String device = android.os.Build.MANUFACTURER + " "
                    + android.os.Build.MODEL
                    + " (Android " + android.os.Build.VERSION.RELEASE
                    + " / API " + android.os.Build.VERSION.SDK_INT + ")";
            tvEdition.setText(edition + "  ·  " + device);
        }

        // 软件激活入口
        View itemActivation = findViewById(R.id.item_activation);
        if (itemActivation != null) {
            // Each entry passes the same first argument, 4, together with the class of the
            // activity it leads to.
            itemActivation.setOnClickListener(
                    new ActionClickListener(4, this, ActivationActivity.class));
        }
        // 升级入口
        View itemUpgrade = findViewById(R.id.item_upgrade);
        if (itemUpgrade != null) {
            itemUpgrade.setOnClickListener(
                    new ActionClickListener(4, this, HytAppUpgradeActivity.class));
        }

        // 关于本机对讲 → AboutAppInfoActivity
        View itemAboutApp = findViewById(R.id.item_about_app);
        if (itemAboutApp != null) {
            itemAboutApp.setOnClickListener(
                    new ActionClickListener(4, this, AboutAppInfoActivity.class));
        }
    }
}
