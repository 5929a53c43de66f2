package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.MainActivity;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.RuleListActivity;
import com.TALSATIA.ptt.ShortcutListActivity;
import com.TALSATIA.ptt.SystemSettingsActivity;
import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

/**
 * Indexes 0 to 4 open screens, and any other index runs the accessibility flow. Each launch is
 * wrapped so that a failed startActivity shows a short toast (duration 0 is LENGTH_SHORT) instead
 * of crashing.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final int menuIndex;

    public final MainActivity activity;

    public MainMenuClickListener(MainActivity host, int index) {
        this.menuIndex = index;
        activity = host;
    }

    @Override
    public final void onClick(View v) {
        switch (menuIndex) {
            case 0:
                { try {
                activity.startActivity(new Intent(activity, DreamSdkSettingsActivity.class));
            } catch (Exception e) {
                Toast.makeText(activity, "DreamSDK 设置暂不可用", Toast.LENGTH_SHORT).show();
            }
                break; }
            case 1:
                { try {
                activity.startActivity(new Intent(activity, RuleListActivity.class));
            } catch (Exception e) {
                Toast.makeText(activity, R.string.open_key_settings_failed, Toast.LENGTH_SHORT).show();
            }
            break; }
            case 2:
                { try {
                activity.startActivity(new Intent(activity, ShortcutListActivity.class));
            } catch (Exception e) {
                Toast.makeText(activity, R.string.failed_open_settings, Toast.LENGTH_SHORT).show();
            }
            break; }
            case 3:
                { try {
                activity.startActivity(new Intent(activity, AboutActivity.class));
            } catch (Exception e) {
                Toast.makeText(activity, "关于页暂不可用", Toast.LENGTH_SHORT).show();
            }
            break; }
            case 4:
                { try {
                activity.startActivity(new Intent(activity, SystemSettingsActivity.class));
            } catch (Exception e) {
                Toast.makeText(activity, "系统设置暂不可用", Toast.LENGTH_SHORT).show();
            }
            break; }
            default:
                {
            // Order matters: if the service is already enabled, just inform the user. Otherwise
            // try to enable it automatically, and only if that fails show the dialog. The UI is
            // refreshed only after a successful auto-enable.
            if (activity.isAccessibilityServiceEnabled()) {
                Toast.makeText(activity, "无障碍服务已开启", Toast.LENGTH_SHORT).show();
            } else if (activity.enableAccessibilityService()) {
                Toast.makeText(activity, "已自动开启无障碍服务", Toast.LENGTH_SHORT).show();
                activity.updateAccessibilityUi();
            } else {
                // The adb commands embed this app's own package name. The neutral button has no
                // listener and only dismisses the dialog.
                new AlertDialog.Builder(activity)
                    .setTitle("开启无障碍服务")
                    .setMessage("PTT助手需要无障碍服务来监听PTT按键。\n\n" +
                            "⚠️ 提示：以下方式可自动开启（无需 Root）：\n\n" +
                            "1. 将电脑连接设备后，在命令行依次执行：\n" +
                            "adb shell pm grant " + activity.getPackageName() + " android.permission.WRITE_SECURE_SETTINGS\n" +
                            "adb shell pm grant " + activity.getPackageName() + " android.permission.INJECT_EVENTS\n\n" +
                            "其中第二条授权用于「频道切换」按键注入（无需 Root）。\n\n" +
                            "2. 执行后再点击「一键开启」即可自动完成。\n\n" +
                            "⚡ 无线 ADB：开启手机「无线调试」后，电脑执行 adb connect IP:端口 即可无线操作。\n\n" +
                            "或者点击「手动设置」跳转到系统设置手动开启。")
                    .setPositiveButton("一键开启", new PromptClickListener(activity, 4))
                    .setNegativeButton("手动设置", new PromptClickListener(activity, 5))
                    .setNeutralButton("取消", null)
                    .show();
            }
            break; }
        }
    }
}
