/*
 * Receives results for the rule edit screen in three roles, each chosen by mode. As OptionSelector
 * it writes a picked number into talkingDisplayBig (mode 2) or talkingDisplaySmall. As
 * EventCallback it posts a captured key to the main thread inside a RuleEditRunnable. As
 * ActivityResultCallback it applies a picked target app (mode 0) or imported down and up Actions
 * (other modes), writing straight into activity.rule and then calling refreshUi.
 */
package app.rule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import app.ui.EventCallback;
import app.ui.RuleManager;

/**
 * 规则编辑页的回调：页面结果（选择APP / 导入Action）、数值选择与物理按键捕获，按 mode 区分。
 */
public final class RuleEditCallback implements ActivityResultCallback, OptionSelector, EventCallback {

    private final int mode;
    private final HytRuleEditActivity activity;

    public RuleEditCallback(HytRuleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onIntChanged(int value) {
        // Only mode 2 writes the big display value. Every other mode, including 0 and 4, writes
        // the small one.
        switch (mode) {
        
        case 2:
            activity.rule.talkingDisplayBig = value;
            break;
    	default:
            activity.rule.talkingDisplaySmall = value;
            break;
        }
    }

    /**
     * Mode 4 comes from the PTT binding button and passes type 0 to RuleEditRunnable. Any other
     * mode, such as 5 from the shortcut picker, passes type 1.
     */
    @Override
    public final void onEvent(final int keycode, final String source) {
        // 切回主线程处理捕获到的按键
        switch (mode) {
        
        case 4: {
            new Handler(Looper.getMainLooper()).post(new RuleEditRunnable(activity, keycode, source, 0));
            break;
        }
        default: {
            new Handler(Looper.getMainLooper()).post(new RuleEditRunnable(activity, keycode, source, 1));
            break;
        }
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (mode) {
        case 0: {
            ActivityResult ar = (ActivityResult) result;

            // -1 is Activity.RESULT_OK. A cancelled pick or a result with no data leaves the rule
            // unchanged.
            if (ar.getResultCode() == -1 && ar.getData() != null) {
                Intent data = ar.getData();
                String pkgName = data.getStringExtra("package_name");
                String appName = data.getStringExtra("app_name");

                // A missing or empty package name drops the whole result. A null app name is
                // stored as an empty targetName.
                if (activity.rule != null && pkgName != null && !pkgName.isEmpty()) {
                    activity.rule.targetPackage = pkgName;
                    activity.rule.targetName = ((appName != null) ? appName : "");

                    // The rule name is replaced only when the picked app has a non-empty label,
                    // which overwrites any name typed earlier.
                    if (appName != null && !appName.isEmpty()) {
                        activity.rule.name = appName;
                        if (activity.ruleNameView != null) {
                            activity.ruleNameView.setText(appName);
                            activity.ruleNameView.setTextColor(-11751600);
                        }
                    }

                    // refreshUi runs before the warning dialog, so the screen already shows the
                    // new target when the dialog appears.
                    activity.refreshUi();

                    // 兼容性提示：检测全局型对讲软件
                    boolean isExclusive = false;
                    // Only the first seven entries of knownPttPackagesBackup are compared.
                    if (pkgName != null && !pkgName.isEmpty()) {
                        for (int i = 0; i < 7; i++) {
                            if (pkgName.equals(RuleManager.knownPttPackagesBackup[i])) {
                                isExclusive = true;
                                break;
                            }
                        }
                    }
                    if (isExclusive) {
                        // A package with no case below is shown in the message by its raw package
                        // name.
                        String displayApp = pkgName;
                        switch (pkgName) {
                            case "com.hytera.ocean": displayApp = "海能达 HyTalk"; break;
                            case "com.hytera.hytalk": displayApp = "海能达 HyTalk"; break;
                            case "com.inrico.iptalk": displayApp = "中瑞辰 Inrico"; break;
                            case "com.nawensoft.nsptt": displayApp = "南山对讲"; break;
                            case "com.android.sport.ptt": displayApp = "超级对讲（博纳德）"; break;
                            case "com.kylindev.totalk": displayApp = "滔滔对讲"; break;
                            case "com.voistech.weila": displayApp = "微喇对讲"; break;
                        }
                        // The warning only informs the user. Its button has no listener, and the
                        // new target stays set either way.
                        new AlertDialog.Builder(activity)
                            .setTitle("⚠\uFE0F 兼容性提示")
                            .setMessage("您选择的「" + displayApp + "」属于已知的全局监听型对讲软件。\n\n"
                                + "该类软件会同时监听多个厂商的PTT广播Action，已知存在抢占PTT和MIC音频流等动作，"
                                + "可能被多次触发或产生回音干扰。\n\n"
                                + "💡 建议：使用其他对讲APP时关闭该软件，或在广播Action中选择其专属Action。\n\n"
                                + "已选中该APP，了解风险后可直接保存规则。")
                            .setPositiveButton("知道了，继续", null)
                            .show();
                    }
                }
            }

            return;
        }
    	default: {
            ActivityResult ar = (ActivityResult) result;

            // This uses the same OK-and-data check as mode 0.
            if (ar.getResultCode() == -1 && ar.getData() != null) {
                Intent data = ar.getData();
                String actDown = data.getStringExtra("action_down");
                String actUp = data.getStringExtra("action_up");

                if (activity.rule != null) {
                    // Each Action is replaced only when its returned extra is non-empty. For
                    // example, importing just a down Action keeps the old up Action.
                    if (actDown != null && !actDown.isEmpty()) {
                        activity.rule.actionDown = actDown;
                    }
                    if (actUp != null && !actUp.isEmpty()) {
                        activity.rule.actionUp = actUp;
                    }
                    activity.refreshUi();
                    Toast.makeText(activity, "Action已导入", Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }
        }
    }
}
