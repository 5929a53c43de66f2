/*
 * Serves click handling for several settings screens, with which choosing how target is cast and
 * what runs. Most cases just close an activity. The others toggle a Switch, save a captured PTT
 * key and check that the accessibility service is enabled, or count rapid taps to open a hidden
 * edition picker. target is typed as KeyEvent.Callback because Views and Activities both implement
 * it. The tap counter lives in static RuleManager fields, so it is shared across every instance.
 */
package app.ui;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.feature.Feature;

import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.PttKeySetupActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.SystemSettingsActivity;
import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.core.AboutAppInfoActivity;
import com.TALSATIA.ptt.core.QrScanActivity;
import com.TALSATIA.ptt.dream.HytBlacklistActivity;
import com.TALSATIA.ptt.dream.HytPocManageActivity;
import com.TALSATIA.ptt.dream.HytPocMenuActivity;

import java.util.List;

public final class SettingsClickListener implements View.OnClickListener {
    public final int which;
    /**
     * target must be the class that the chosen case casts to, or the click throws
     * ClassCastException.
     */
    public final KeyEvent.Callback target;

    public SettingsClickListener(KeyEvent.Callback callback, int i) {
        this.which = i;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0: {
                ((Switch) this.target).toggle();
                break;
            }
            case 1: {
                PttKeySetupActivity pttKeySetupActivity = (PttKeySetupActivity) this.target;
                int keyCode = pttKeySetupActivity.pendingKeyCode;
                // A negative pendingKeyCode means no key has been captured yet. Nothing is saved,
                // and the user is asked to press the key first.
                if (keyCode < 0) {
                    Toast.makeText(pttKeySetupActivity, R.string.press_ptt_first, Toast.LENGTH_SHORT).show();
                } else {
                    // The key is saved before the service check, so it stays saved even if the
                    // user declines the dialog.
                    PttPreferences.setPttKeyCode(pttKeySetupActivity, keyCode);
                    Toast.makeText(pttKeySetupActivity, R.string.saved, Toast.LENGTH_SHORT).show();
                    // Check whether our accessibility service is among the enabled ones
                    boolean serviceEnabled = false;
                    try {
                        AccessibilityManager accessibilityManager = (AccessibilityManager) pttKeySetupActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);
                        if (accessibilityManager != null) {
                            // The flattened "package/class" component name is compared with each
                            // AccessibilityServiceInfo id.
                            String serviceId = new ComponentName(pttKeySetupActivity, PTTAccessibilityService.class).flattenToString();
                            // -1 sets every bit of the feedback-type mask, so enabled services of
                            // any feedback type are listed.
                            List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(-1);
                            if (enabledServices != null) {
                                for (AccessibilityServiceInfo info : enabledServices) {
                                    if (serviceId.equals(info.getId())) {
                                        serviceEnabled = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (!serviceEnabled) {
                        // The dialog cannot be cancelled, so the user must press one of its two
                        // buttons. Each button goes to KeySetupDialogListener, in mode 0 or 1.
                        new AlertDialog.Builder(pttKeySetupActivity).setTitle(R.string.need_enable_accessibility).setMessage(R.string.accessibility_guide_message).setPositiveButton(R.string.accessibility_guide_positive, new KeySetupDialogListener(pttKeySetupActivity, 0)).setNegativeButton(R.string.accessibility_guide_negative, new KeySetupDialogListener(pttKeySetupActivity, 1)).setCancelable(false).show();
                    } else {
                        // The screen closes right away only when the service is already enabled.
                        pttKeySetupActivity.finish();
                    }
                }
                break;
            }
            case 2: {
                ((SystemSettingsActivity) this.target).finish();
                break;
            }
            case 3: {
                ((AboutActivity) this.target).finish();
                break;
            }
            case 4: {
                ((AboutAppInfoActivity) this.target).finish();
                break;
            }
            case 5: {
                // Seven taps, each within two seconds of the last, open the edition switcher
                AppCompatActivity appCompatActivity = (AppCompatActivity) this.target;
                long now = SystemClock.elapsedRealtime();
                // The tap count and last tap time are static fields of RuleManager. A gap over 2000
                // ms restarts the count: taps at 0 s, 1.5 s and 3.0 s count 3, but a tap at 5.5 s
                // starts over at 1.
                if (now - RuleManager.lastSyncMillis > 2000) {
                    RuleManager.activeRuleIndex = 0;
                }
                RuleManager.lastSyncMillis = now;
                RuleManager.activeRuleIndex++;
                // On the seventh tap, the count resets to zero, so the next seven taps start
                // fresh.
                if (RuleManager.activeRuleIndex >= 7) {
                    RuleManager.activeRuleIndex = 0;
                    if (appCompatActivity != null) {
                        String edition = Feature.readEditionOverride(appCompatActivity);
                        String[] options = {"自动（按真实设备）", "HYT 专版", "触屏版", "标准版"};
                        int checked = 0;
                        // Maps the stored override to the preselected row. A null or unknown value
                        // leaves the first row, automatic, checked.
                        if ("hyt".equals(edition)) {
                            checked = 1;
                        } else if ("touch".equals(edition)) {
                            checked = 2;
                        } else if ("standard".equals(edition)) {
                            checked = 3;
                        }
                        // The choice goes to DialogClickHandler in mode 5, with the activity.
                        new android.app.AlertDialog.Builder(appCompatActivity).setTitle("调试 · 切换版本").setSingleChoiceItems(options, checked, new DialogClickHandler(5, appCompatActivity)).setNegativeButton("取消", null).show();
                    }
                    break;
                }
                break;
            }
            case 6: {
                ((QrScanActivity) this.target).finish();
                break;
            }
            case 7: {
                ((HytBlacklistActivity) this.target).finish();
                break;
            }
            case 8: {
                ((HytPocManageActivity) this.target).finish();
                break;
            }
            // Any which above 8 ends up here and casts target to HytPocMenuActivity.
            default: {
                ((HytPocMenuActivity) this.target).finish();
                break;
            }
        }
    }
}
