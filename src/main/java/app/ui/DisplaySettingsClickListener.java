/*
 * Handles three controls of the display settings screen: back, the virtual navigation ball switch
 * and the virtual PTT switch. Each toggle flips its stored preference. Turning either feature on
 * first requires the overlay permission; without it, the permission request is launched and the
 * switch is refreshed while the preference stays unchanged. Every toggle path ends by refreshing
 * its switch, so the view follows the stored state rather than the tap.
 */
package app.ui;

import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.TALSATIA.ptt.DisplaySettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.VirtualPttService;

public final class DisplaySettingsClickListener implements View.OnClickListener {
    public final int type;
    public final DisplaySettingsActivity activity;

    public DisplaySettingsClickListener(DisplaySettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int type = this.type;
        DisplaySettingsActivity activity = this.activity;
        switch (type) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Virtual nav bar toggle
                // The new state is the inverse of the stored preference, so the preference, not
                // the switch view, decides the direction.
                boolean newState2 = !PttPreferences.isVirtualNavBarEnabled(activity);
                if (!newState2) {
                    // 关闭 → 直接关闭导航球
                    PttPreferences.setVirtualNavBarEnabled(activity, false);
                    android.support.v4.app.AppUtils.setNavBallVisible(activity, false);
                    activity.refreshNavBarSwitch();
                    Toast.makeText(activity, "虚拟导航球已关闭", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 开启 → 权限检查
                boolean hasOverlay2 = (Build.VERSION.SDK_INT < 23) || Settings.canDrawOverlays(activity);
                // Nothing is saved on this path, so the refreshed switch stays off until
                // permission is granted and the user taps again.
                if (!hasOverlay2) {
                    Toast.makeText(activity, "请先授予「悬浮窗」权限，导航球才能显示", Toast.LENGTH_SHORT).show();
                    activity.requestOverlayPermission();
                    activity.refreshNavBarSwitch();
                    return;
                }
                // The preference is written first, then the nav ball is shown and the switch
                // refreshed.
                PttPreferences.setVirtualNavBarEnabled(activity, true);
                android.support.v4.app.AppUtils.setNavBallVisible(activity, true);
                activity.refreshNavBarSwitch();
                Toast.makeText(activity, "虚拟导航球已开启", Toast.LENGTH_SHORT).show();
                return;
            default:
                // Virtual PTT toggle
                DisplaySettingsActivity a = activity;
                // Same pattern as the nav ball toggle: the inverse of the stored preference
                // decides whether this tap turns the feature off or on.
                boolean newState = !PttPreferences.isVirtualPttEnabled(a);
                if (!newState) {
                    // 关闭 → 直接关闭虚拟 PTT
                    PttPreferences.setVirtualPttEnabled(a, false);
                    // On both the off and on paths, the preference and VirtualPttService are
                    // updated together, in that order.
                    VirtualPttService.setEnabled(a, false);
                    a.refreshVirtualPttSwitch();
                    Toast.makeText(a, "虚拟 PTT 已关闭", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 开启 → 先检查悬浮窗权限
                boolean hasOverlay = (Build.VERSION.SDK_INT < 23) || Settings.canDrawOverlays(a);
                // As with the nav ball, a missing permission saves nothing and only requests the
                // permission and resets the switch.
                if (!hasOverlay) {
                    Toast.makeText(a, "请先授予「悬浮窗」权限", Toast.LENGTH_SHORT).show();
                    a.requestOverlayPermission();
                    a.refreshVirtualPttSwitch();
                    return;
                }

                PttPreferences.setVirtualPttEnabled(a, true);
                VirtualPttService.setEnabled(a, true);
                // 刷新 UI
                a.refreshVirtualPttSwitch();

                Toast.makeText(a, "虚拟 PTT 已开启", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
