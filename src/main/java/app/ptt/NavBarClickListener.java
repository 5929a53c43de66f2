/*
 * Handles taps on two kinds of LED buttons in the settings activity and on the keys of the
 * floating navigation panel, choosing the branch by the action code. The same context field is
 * cast to DreamSdkSettingsActivity for actions 0 and 1 and to NavBallService for any other action,
 * so each action must be paired with a context of the matching type or the cast throws
 * ClassCastException. keyCode is a color for action 0, a mode for action 1 and a global
 * accessibility action for the rest.
 */
package app.ptt;

import android.accessibilityservice.AccessibilityService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import android.support.v4.app.AppUtils;
import com.TALSATIA.ptt.NavBallService;
import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

/**
 * 分发 onClick，单一 switch。
 */
public final class NavBarClickListener implements View.OnClickListener {

    public final int keyCode;
    public final String keyLabel;
    public final ContextWrapper context;
    public final int action;

    public NavBarClickListener(ContextWrapper context, int keyCode, String keyLabel, int action) {
        this.context = context;
        this.keyCode = keyCode;
        this.keyLabel = keyLabel;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                DreamSdkSettingsActivity d = (DreamSdkSettingsActivity) context;
                // Action 0 treats keyCode as an ARGB color; masking with 0xFFFFFF drops the alpha
                // before formatting six hex digits, so 0xFFFF0000 logs as #FF0000.
                d.stopLed(keyCode, 2, 300);
                d.appendLog("LED", "颜色=" + keyLabel + "(#"
                        + String.format("%06X", keyCode & 0xFFFFFF)
                        + ") 模式=快闪");
                break;
            case 1:
                DreamSdkSettingsActivity db = (DreamSdkSettingsActivity) context;
                // Action 1 fixes the color to red and passes keyCode in the mode position instead.
                db.stopLed(Color.RED, keyCode, 500);
                db.appendLog("LED", "模式=" + keyLabel + "(mode=" + keyCode + ")");
                break;
            default: {
                NavBallService svc = (NavBallService) context;

                // 通过无障碍服务执行导航动作
                AccessibilityService acc = PTTAccessibilityService.instance;
                boolean success = false;
                if (acc != null) {
                    try {
                        // A false return leaves success false, so the HOME fallback and the toast
                        // below still run; a throw is logged and treated the same way.
                        if (acc.performGlobalAction(keyCode)) {
                            success = true;
                        }
                    } catch (Throwable e) {
                        AppUtils.logError("VirtualNavBar", "导航动作执行失败: " + keyLabel, e);
                    }
                }

                // HOME 兜底：无障碍不可用时用隐式 Intent 拉起系统 Launcher
                if (!success && keyCode == AccessibilityService.GLOBAL_ACTION_HOME) {
                    try {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task
                        // to launch into.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        svc.startActivity(homeIntent);
                        success = true;
                    } catch (Throwable ignored) {
                        // HOME Intent 失败也提示用户
                    }
                }

                // 提示用户无障碍服务未开启
                if (!success) {
                    Toast.makeText(svc, "需要开启无障碍服务，「" + keyLabel + "」键才能生效",
                            Toast.LENGTH_SHORT).show();
                }

                // 面板仍展开时收起
                if (svc.panelOpen) {
                    svc.togglePanel();
                }
                break;
            }
        }
    }
}
