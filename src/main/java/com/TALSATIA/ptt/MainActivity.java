package com.TALSATIA.ptt;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.AppUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ptt.AppRuntime;
import app.ui.MainMenuClickListener;
import app.ui.PermissionGuide;
import app.ui.PromptClickListener;
import app.ui.SettingsClickListener;

/**
 * 标准版主页：菜单入口、无障碍服务状态，以及首次启动时的电池白名单、悬浮窗和权限引导。
 */
public class MainActivity extends AppCompatActivity {

    /** Set while a PTT key is held (key DOWN), cleared on UP. */
    public static boolean pttKeyHeld;

    public TextView accessibilityStatusView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        accessibilityStatusView = findViewById(R.id.tv_accessibility_status);
        // Menu rows 0-4 open screens; the accessibility row (5) runs the enable flow.
        findViewById(R.id.section_dream_sdk).setOnClickListener(new MainMenuClickListener(this, 0));
        findViewById(R.id.btn_key_settings).setOnClickListener(new MainMenuClickListener(this, 1));
        findViewById(R.id.btn_shortcut_settings).setOnClickListener(new MainMenuClickListener(this, 2));
        findViewById(R.id.btn_about).setOnClickListener(new MainMenuClickListener(this, 3));
        findViewById(R.id.btn_system_settings).setOnClickListener(new MainMenuClickListener(this, 4));
        findViewById(R.id.section_accessibility).setOnClickListener(new MainMenuClickListener(this, 5));
        // Seven taps on the title open the edition switcher.
        findViewById(R.id.tv_title).setOnClickListener(new SettingsClickListener(this, 5));

        updateAccessibilityUi();
        showStartupPrompt();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateAccessibilityUi();
        // The overlays come back from their saved settings, as on the radio console.
        AppUtils.setNavBallVisible(this, PttPreferences.isVirtualNavBarEnabled(this));
        VirtualPttService.setEnabled(this, PttPreferences.isVirtualPttEnabled(this));
    }

    /** Row in activity_main (android:onClick). */
    public final void openLogViewer(View v) {
        startActivity(new Intent(this, LogViewerActivity.class));
    }

    /**
     * At most one prompt per start, in order: battery whitelist, overlay permission, then the
     * runtime-permission guide. Each is shown until the user has answered it once.
     */
    public final void showStartupPrompt() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PttPreferences.isBatteryWhitelistPrompted(this)
                && pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.battery_whitelist_dialog_title)
                    .setMessage(R.string.battery_whitelist_dialog_message)
                    .setPositiveButton(R.string.battery_whitelist_dialog_go, new PromptClickListener(this, 0))
                    .setNegativeButton(R.string.battery_whitelist_dialog_skip, new PromptClickListener(this, 1))
                    .setCancelable(false)
                    .show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PttPreferences.isOverlayGuidancePrompted(this)
                && !Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("悬浮窗权限")
                    .setMessage("虚拟 PTT 按钮和虚拟导航球需要「显示在其他应用上层」权限。")
                    .setPositiveButton("去开启", new PromptClickListener(this, 2))
                    .setNegativeButton("暂不", new PromptClickListener(this, 3))
                    .setCancelable(false)
                    .show();
        } else if (!PttPreferences.getBoolean(this, "permission_guided_v2", false)) {
            PermissionGuide.show(this);
        }
    }

    /** Whether Settings.Secure lists PTTAccessibilityService among the enabled services. */
    public final boolean isAccessibilityServiceEnabled() {
        String enabled = Settings.Secure.getString(getContentResolver(), "enabled_accessibility_services");
        if (enabled == null) return false;
        ComponentName self = new ComponentName(this, PTTAccessibilityService.class);
        for (String entry : enabled.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(entry))) return true;
        }
        return false;
    }

    /**
     * Writes the service into Settings.Secure (needs WRITE_SECURE_SETTINGS granted over adb) and
     * reports whether it is now enabled.
     */
    public final boolean enableAccessibilityService() {
        AppRuntime.enableAccessibilityService(this);
        return isAccessibilityServiceEnabled();
    }

    public final void updateAccessibilityUi() {
        if (accessibilityStatusView == null) return;
        boolean on = isAccessibilityServiceEnabled();
        accessibilityStatusView.setText(on ? "无障碍服务：已开启" : "无障碍服务：未开启（点击开启）");
        accessibilityStatusView.setTextColor(on ? 0xFF2E7D32 : 0xFFC62828);
    }

    /** Starts the intent and sends this screen to the back, so only the launched screen shows. */
    public final void launchIntentHidden(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            moveTaskToBack(true);
        } catch (Exception e) {
            Toast.makeText(this, R.string.failed_open_settings, Toast.LENGTH_SHORT).show();
        }
    }

    /** Result of the request made by androidx.activity.TaskRunnable kind 3. */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1001) return;
        int denied = 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) denied++;
        }
        Toast.makeText(this, denied == 0 ? "权限已全部授予" : denied + " 项权限未授予，相关功能不可用",
                Toast.LENGTH_SHORT).show();
    }
}
