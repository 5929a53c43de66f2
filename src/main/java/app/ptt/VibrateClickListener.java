/*
 * Runs one vibration action per button tap on the settings activity, and durationMs, chosen at
 * construction, selects it: 0 cancels, -1 plays a fixed pulse pattern, and any other value
 * vibrates once for that many milliseconds. Each branch gets the vibrator the same way, through
 * VibratorManager on Android 12 and later and through VIBRATOR_SERVICE before that. Failures show
 * a toast, and the log entry is written after every tap whatever the outcome.
 */
package app.ptt;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;
import android.widget.Toast;

import app.feature.NotifyHelper;
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;

/**
 * 集中单次/脉冲震动按钮的 onClick：0 停止震动，-1 脉冲震动，其余为单次震动时长（毫秒）。
 *
 * <p>VibrationEffect 与 legacy API 按 SDK_INT 切换。
 */
public final class VibrateClickListener implements View.OnClickListener {
    public final DreamSdkSettingsActivity activity;
    public final long durationMs;

    public VibrateClickListener(DreamSdkSettingsActivity activity, long durationMs) {
        this.activity = activity;
        this.durationMs = durationMs;
    }

    @Override
    public void onClick(View v) {
        DreamSdkSettingsActivity act = activity;
        // Any value besides 0 and -1, negatives included, takes the single-shot branch and is
        // passed on as the duration.
        long d = durationMs;
        String info;
        if (d == 0L) {
            try {
                Vibrator vib = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? ((VibratorManager) act.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator()
                        : (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
                // Errors while cancelling are ignored and show no toast.
                if (vib != null) vib.cancel();
            } catch (Exception ignored) {}
            info = "震动已停止";
        } else if (d == -1L) {
            try {
                Vibrator vib = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? ((VibratorManager) act.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator()
                        : (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
                if (vib != null && vib.hasVibrator()) {
                    // The pattern alternates off and on times, starting with off: 0 wait, 100 on,
                    // 150 off, 100 on, 150 off, 100 on, so three 100 ms pulses over 600 ms.
                    long[] timing = {0L, 100L, 150L, 100L, 150L, 100L};
                    // VibrationEffect exists only from API 26; older devices use the deprecated
                    // long[] overload, where -1 means play once without repeating.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vib.vibrate(NotifyHelper.waveformVibration(timing));
                    } else {
                        // noinspection deprecation
                        vib.vibrate(timing, -1);
                    }
                } else {
                    Toast.makeText(act, "设备无震动功能", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(act, "脉冲震动失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            info = "脉冲震动×3";
        } else {
            try {
                Vibrator vib = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? ((VibratorManager) act.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator()
                        : (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
                if (vib != null && vib.hasVibrator()) {
                    // Same API 26 split for the single vibration, with the raw duration passed on
                    // the older path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vib.vibrate(NotifyHelper.oneShotVibration(d));
                    } else {
                        // noinspection deprecation
                        vib.vibrate(d);
                    }
                } else {
                    Toast.makeText(act, "设备无震动功能", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(act, "震动失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The log text describes the requested action even when the vibration failed or the
            // device has no vibrator.
            info = "震动 " + d + "ms";
        }
        activity.appendLog("VIB", info);
    }
}
