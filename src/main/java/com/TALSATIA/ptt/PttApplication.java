package com.TALSATIA.ptt;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v4.app.AppUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.TALSATIA.ptt.dream.FrameworkLauncherWidget;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

import app.feature.Feature;
import app.feature.ServiceHolder;
import app.ptt.AppRuntime;
import app.ptt.DreamSdkHelper;

/**
 * Process-wide setup. Each step below is wrapped so that one failing step never stops the steps
 * after it.
 */
public class PttApplication extends Application {

    /**
     * Assigned at the start of onCreate, before any other setup, so static callers can reach this
     * Application from then on.
     */
    public static PttApplication instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        int themeMode = PttPreferences.getThemeMode(this);
        int mode;
        // Stored theme 1 forces light, 2 forces dark, and any other value follows the system
        // setting.
        switch (themeMode) {
            case PttPreferences.THEME_LIGHT:
                mode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case PttPreferences.THEME_DARK:
                mode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            default:
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        AppCompatDelegate.setDefaultNightMode(mode);

        // A failed keep-alive start is only logged, so the rest of onCreate still runs.
        try {
            PttForegroundService.start(this);
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_App", "启动保活服务失败: " + e.getMessage());
        }

        try {
            // The inner catches are separate, so an accessibility failure does not skip the SDK
            // initialisation that follows.
            try {
                AppRuntime.enableAccessibilityService(this);
            } catch (Throwable t) {
            }
            try {
                DreamSdkHelper.init(this);
                boolean ready = DreamSdkHelper.getInstance().initialized;
            } catch (Throwable t) {
            }
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_App", "管理器初始化失败: " + e.getMessage());
        }

        // Card widgets: enabled unless this is the Hyt edition
        try {
            PackageManager pm = getPackageManager();
            int targetState = !Feature.isHytEdition(this) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            Class[] hytWidgets = HytPocCardWidget.WIDGET_CLASSES;
            // Only the first three card widget classes are switched.
            for (int wi = 0; wi < 3; wi++) {
                ComponentName wcn = new ComponentName(this, hytWidgets[wi]);
                // The component state is written only when it differs, so a normal launch makes no
                // package-manager change. DONT_KILL_APP keeps this process running.
                if (pm.getComponentEnabledSetting(wcn) != targetState) {
                    pm.setComponentEnabledSetting(wcn, targetState, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Throwable t) {}
        // Launcher widgets: enabled only for the Hyt or touch edition
        try {
            Class[] frameworkWidgets = FrameworkLauncherWidget.widgetClasses;
            boolean shouldEnable = Feature.isHytEdition(this) || Feature.isTouchEdition(this);
            int targetFwState = shouldEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            PackageManager fwPm = getPackageManager();
            // Only the first two launcher widget classes are switched.
            for (int fi = 0; fi < 2; fi++) {
                ComponentName fwCn = new ComponentName(this, frameworkWidgets[fi]);
                if (fwPm.getComponentEnabledSetting(fwCn) != targetFwState) {
                    fwPm.setComponentEnabledSetting(fwCn, targetFwState, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Throwable t) {}
        // Runs last, after both widget states are settled.
        try {
            ServiceHolder.INSTANCE.init(this);
        } catch (Throwable t) {}
    }
}
