/*
 * Handles a button in one of MainActivity's prompt dialogs and dispatches on kind; the which
 * argument is never read. The branches request a battery-optimization exemption, record that the
 * battery or overlay prompt was answered, open overlay-permission or accessibility settings, try
 * to enable the accessibility service directly, or by default show PermissionGuide. Each attempt
 * to start a settings screen is wrapped in try blocks, falling back to a broader screen or a
 * toast, so a missing settings activity does not crash the app.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import android.support.v4.app.AppUtils;

import com.TALSATIA.ptt.MainActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;

public final class PromptClickListener implements DialogInterface.OnClickListener {
    /**
     * The values 0 to 5 have their own cases, and every other value shows the permission guide.
     */
    public final int kind;
    public final MainActivity activity;

    public PromptClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            default: {
                MainActivity instance = activity;
                PermissionGuide.show(instance);
                return;
            }
            case 5: {
                MainActivity instance = activity;
                try {
                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    instance.startActivity(intent);
                }
                catch (Exception e) {
                    Toast.makeText(instance, R.string.failed_open_settings, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                MainActivity instance = activity;
                // The accessibility UI is refreshed only when enabling succeeds. On failure the
                // user only gets a long toast.
                boolean success = instance.enableAccessibilityService();
                if (success) {
                    Toast.makeText(instance, "已自动开启无障碍服务 \u2705", Toast.LENGTH_SHORT).show();
                    instance.updateAccessibilityUi();
                } else {
                    Toast.makeText(instance, "自动开启失败，请先授予权限（见上方说明）", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 3: {
                MainActivity context = activity;
                PttPreferences.setOverlayGuidancePrompted(context, true);
                return;
            }
            case 2: {
                MainActivity instance = activity;
                PttPreferences.setOverlayGuidancePrompted(instance, true);
                // The flag above is set whether or not a screen opens. Below API 23 no screen is
                // opened. If the per-package request fails, the general overlay settings screen is
                // tried before giving up with a toast.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + instance.getPackageName()));
                        instance.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent fallback = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                            instance.startActivity(fallback);
                        } catch (Exception e1) {
                            Toast.makeText(instance, "无法打开权限设置页面", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return;
            }
            case 1: {
                MainActivity instance = activity;
                PttPreferences.setBatteryWhitelistPrompted(instance, true);
                return;
            }
            case 0: {
                MainActivity instance = activity;
                // On API 23 and later, asks for this package's exemption. On failure the error is
                // logged and the general battery-optimization list is opened with a manual-steps
                // toast. Below API 23 nothing is shown.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        intent.setData(Uri.parse("package:" + instance.getPackageName()));
                        instance.startActivity(intent);
                    }
                    catch (Exception e) {
                        AppUtils.logError("MainActivity", "请求电池白名单失败", e);
                        try {
                            instance.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                            Toast.makeText(instance, R.string.battery_whitelist_manual, Toast.LENGTH_LONG).show();
                        }
                        catch (Exception e1) {
                            Toast.makeText(instance, R.string.battery_whitelist_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Reached in every outcome, including older API levels and failed launches, so the
                // prompt is recorded as answered either way.
                PttPreferences.setBatteryWhitelistPrompted(instance, true);
            }
        }
    }
}
