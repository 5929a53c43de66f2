/*
 * Turns one button tap on the settings screen into one of thirteen actions, chosen by the action
 * code fixed at construction, so one listener class serves every button and each instance carries
 * its own code. Most branches call into DreamSdkHelper, DreamSdkRegistry or the activity, then
 * write a tagged line through activity.appendLog so the screen's log shows what ran. The
 * capability probe also lazily creates the shared DreamSdkRegistry.dataManager. The camera,
 * screen-sleep and beep branches only check that a config manager exists before showing a toast,
 * and they log whether or not that check passed.
 */
package app.ptt;

import android.view.View;
import android.widget.Toast;

import java.util.Objects;

import app.data.DataManager;
import app.license.SideKeyManager;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

/**
 * DreamSdkSettingsActivity 的二级分发 OnClick 监听器。
 */
public final class DreamSdkClickListener implements View.OnClickListener {

    /**
     * Action codes 0 to 12 are matched in onClick; any other value falls to the default branch,
     * which clears the log without writing a new entry.
     */
    public static final int DETECT_ABILITIES  = 0;
    public static final int LED_STOP          = 1;
    public static final int RES_APPLY         = 2;
    public static final int RES_RELEASE       = 3;
    public static final int GPS_ON            = 4;
    public static final int GPS_OFF           = 5;
    public static final int SCREEN_SLEEP      = 6;
    public static final int HOME_KEY_ON       = 7;
    public static final int HOME_KEY_OFF      = 8;
    public static final int BEEP_TOGGLE       = 9;
    public static final int KEY_LISTENER_START = 10;
    public static final int KEY_LISTENER_STOP  = 11;
    public static final int LOG_CLEAR          = 12;

    /**
     * Public and final, so the branch a listener takes can never change after construction.
     */
    public final int action;
    public final DreamSdkSettingsActivity activity;

    public DreamSdkClickListener(DreamSdkSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case DETECT_ABILITIES:
                doDetect();
                break;
            case LED_STOP:
                // A missing LED manager makes requireNonNull throw, so turnOffLed is skipped and
                // the failure is logged instead.
                try {
                    Objects.requireNonNull(DreamSdkHelper.getLedManager());
                    DreamSdkHelper.turnOffLed();
                    activity.appendLog("LED", "LED 已停止");
                } catch (Exception e) {
                    activity.appendLog("ERROR", "LED 停止失败: " + e.getMessage());
                }
                break;
            case RES_APPLY:
                doResApply();
                break;
            case RES_RELEASE:
                doResRelease();
                break;
            case GPS_ON:
                activity.setGpsEnabled(true);
                activity.appendLog("RES", "GPS 已开启");
                break;
            case GPS_OFF:
                activity.setGpsEnabled(false);
                activity.appendLog("RES", "GPS 已关闭");
                break;
            case SCREEN_SLEEP:
                doScreenSleep();
                break;
            case HOME_KEY_ON:
                activity.setHomeKeyEnabled(true);
                activity.appendLog("RES", "Home键已禁用");
                break;
            case HOME_KEY_OFF:
                activity.setHomeKeyEnabled(false);
                activity.appendLog("RES", "Home键已启用");
                break;
            case BEEP_TOGGLE:
                doBeepToggle();
                break;
            case KEY_LISTENER_START:
                // Starting the key monitor leaves the status text to the activity, while the stop
                // branch below resets keyStatusView itself.
                activity.startKeyMonitor();
                activity.appendLog("KEY", "按键监听已启动");
                break;
            case KEY_LISTENER_STOP:
                activity.stopKeyMonitor();
                activity.keyStatusView.setText("⏸ 已停止监听");
                activity.appendLog("KEY", "按键监听已停止");
                break;
            case LOG_CLEAR:
                // Clearing both the backing items list and the rows in logContainer keeps the two
                // in step; the appendLog after them then writes the confirmation line.
                activity.items.clear();
                activity.logContainer.removeAllViews();
                activity.appendLog("INFO", "日志已清空");
                break;
            default:
                // Unknown action codes clear the same two collections as LOG_CLEAR but add no log
                // line.
                activity.items.clear();
                activity.logContainer.removeAllViews();
                break;
        }
    }

    /**
     * Builds a multi-line report with one "name: ✅/❌" row per manager and shows it in
     * probeResultView. When DreamSdkHelper reports no real device, only the first row is written.
     * The SideKeyManager row reflects whether its context is set; the ConfigManager, DataManager,
     * EnsManager, TftsbManager and CallManager rows reflect null checks; the other rows are fixed
     * marks.
     */
    private void doDetect() {
        StringBuilder sb = new StringBuilder();
        boolean real = DreamSdkHelper.isRealHyteraDevice();
        sb.append("DreamSDK: ").append(real ? "✅" : "❌").append("\n");
        if (real) {
            // Any exception ends the rows early and appends its message; for example, a null from
            // getSideKeyManager would throw at s.context, leaving only the first row plus the
            // error.
            try {
                SideKeyManager s = DreamSdkRegistry.getSideKeyManager();
                sb.append("SideKeyManager: ").append(s.context == null ? "❌" : "✅").append("\n");
                sb.append("LedVibrationManager: ").append("✅").append("\n");
                sb.append("AccessoryManager: ").append("❌").append("\n");
                sb.append("BatteryManager: ").append("❌").append("\n");
                sb.append("DeviceManager: ").append("❌").append("\n");
                sb.append("RadioManager: ").append("❌").append("\n");
                sb.append("SecurityManager: ").append("❌").append("\n");
                sb.append("SettingManager: ").append("❌").append("\n");
                sb.append("TFCardManager: ").append("❌").append("\n");
                sb.append("ConfigManager: ").append(DreamSdkRegistry.getConfigManager() == null ? "❌" : "✅").append("\n");
                sb.append("DataManager: ");
                // 双重检查懒加载 DataManager
                if (DreamSdkRegistry.dataManager == null) {
                    // The outer null test skips locking once the manager exists; the inner test
                    // under the DataManager class lock stops two concurrent probes from each
                    // creating an instance. If the constructor throws, the catch below records it
                    // instead of the DataManager row.
                    synchronized (DataManager.class) {
                        if (DreamSdkRegistry.dataManager == null) {
                            DreamSdkRegistry.dataManager = new DataManager();
                        }
                    }
                }
                sb.append(DreamSdkRegistry.dataManager == null ? "❌" : "✅").append("\n");
                sb.append("EnsManager: ").append(DreamSdkRegistry.getEnsManager() == null ? "❌" : "✅").append("\n");
                sb.append("TftsbManager: ").append(DreamSdkRegistry.getTftsbManager() == null ? "❌" : "✅").append("\n");
                sb.append("CallManager: ").append(DreamSdkRegistry.getCallManager() == null ? "❌" : "✅").append("\n");
            } catch (Exception e) {
                sb.append("探测异常: ").append(e.getMessage());
            }
        }
        activity.probeResultView.setText(sb.toString());
        activity.appendLog("DETECT", "能力探测完成");
    }

    private void doResApply() {
        // Checks only that the config manager exists: a success toast when it does, or a failure
        // toast with the exception message when requireNonNull throws. The log entry below is
        // written in both cases.
        try {
            // 仅校验配置管理器可用
            Objects.requireNonNull(DreamSdkRegistry.getConfigManager());
            Toast.makeText(activity, "相机资源已申请", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "申请相机失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        activity.appendLog("RES", "申请相机资源");
    }

    private void doResRelease() {
        // Same check-then-toast pattern as doResApply; the release entry is logged whether or not
        // the check passes.
        try {
            Objects.requireNonNull(DreamSdkRegistry.getConfigManager());
            Toast.makeText(activity, "相机资源已释放", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "释放相机失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        activity.appendLog("RES", "释放相机资源");
    }

    private void doScreenSleep() {
        // Same config-manager check; the log line is written even when the failure toast was
        // shown.
        try {
            Objects.requireNonNull(DreamSdkRegistry.getConfigManager());
            Toast.makeText(activity, "屏幕休眠已设置", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "屏幕休眠失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        activity.appendLog("RES", "屏幕休眠已设置");
    }

    private void doBeepToggle() {
        // The toast and the log both report the channel prompt as switched on; no state is read or
        // flipped here.
        try {
            Objects.requireNonNull(DreamSdkRegistry.getConfigManager());
            Toast.makeText(activity, "信道提示 " + "开启", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "信道提示控制失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        activity.appendLog("RES", "信道提示已开启");
    }
}
