/*
 * Handles results returned to RuleEditActivity and key events captured for it. As an
 * ActivityResultCallback, kind picks the branch. An app-pick result sets the rule's target package
 * and name, and warns when the package matches one of RuleManager's known PTT packages. An
 * action-pick result reloads both actions from PttPreferences, and any other kind merges imported
 * down and up actions from the result extras. Each branch that changes the rule then calls
 * refreshViews so the screen matches the rule.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.RuleEditActivity;

/**
 * kind 0: 选择 APP 的结果
 * kind 1: 选择 Action 的结果
 * 其他: 导入 Action 的结果
 */
public final class RuleEditResultListener implements ActivityResultCallback, EventCallback {
    public final RuleEditActivity activity;
    public final int kind; // 0=选择APP, 1=选择Action, 其他=导入Action
    public RuleEditResultListener(RuleEditActivity activity, int kind) {
        this.activity = activity; this.kind = kind;
    }

    /** 回调结果切到主线程处理 */
    @Override
    public final void onEvent(int keyCode, final String keyName) {
        // A Handler on the main Looper makes the posted task run on the UI thread whatever thread
        // delivered the event; UiTaskRunnable gets the key name, the key code, the fixed code 1 and the
        // activity.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final RuleEditActivity act = activity;
        mainHandler.post(new UiTaskRunnable(keyName, keyCode, 1, act));
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                ActivityResult activityResult = (ActivityResult) result;
                final RuleEditActivity act = activity;
                // A cancelled result or a missing Intent changes nothing and shows nothing.
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    Intent data = activityResult.getData();
                    String packageName = data.getStringExtra("package_name");
                    String appName = data.getStringExtra("app_name");
                    // A null or empty package name, or a null rule, leaves the rule untouched; the
                    // app name is optional and becomes an empty targetName when absent.
                    if (act.rule != null && packageName != null && !packageName.isEmpty()) {
                        Shortcut r = act.rule;
                        r.targetPackage = packageName;
                        r.targetName = appName != null ? appName : "";
                        // Only a non-empty app name also renames the rule and sets the name view
                        // to a fixed opaque ARGB color.
                        if (appName != null && !appName.isEmpty()) {
                            act.rule.name = appName;
                            if (act.ruleNameView != null) { act.ruleNameView.setText(appName); act.ruleNameView.setTextColor(0xFF4CAF50); }
                        }
                        act.refreshViews();
                        boolean isMultiBroadcast = false;
                        if (packageName != null && !packageName.isEmpty()) {
                            // Only indexes 0 through 6 of RuleManager.knownPttPackages are
                            // compared, so that array must hold at least seven entries; a match on
                            // any of them triggers the warning below.
                            for (int i = 0; i < 7; i++) { if (packageName.equals(RuleManager.knownPttPackages[i])) { isMultiBroadcast = true; break; } }
                        }
                        if (isMultiBroadcast) {
                            // Packages listed in the switch get a readable label for the dialog;
                            // any other match keeps the raw package name as its label.
                            String appLabel = packageName;
                            switch (packageName) {
                                case "com.android.sport.ptt": appLabel = "超级对讲（博纳德）"; break;
                                case "com.kylindev.totalk": appLabel = "滔滔对讲"; break;
                                case "com.voistech.weila": appLabel = "微喇对讲"; break;
                                case "com.nawensoft.nsptt": appLabel = "南山对讲"; break;
                                case "com.hytera.ocean": appLabel = "海能达 HyTalk"; break;
                                case "com.hytera.hytalk": appLabel = "海能达 HyTalk"; break;
                                case "com.inrico.iptalk": appLabel = "中瑞辰 Inrico"; break;
                            }
                    // The warning only informs: its single button has no listener, and the package
                    // is already stored on the rule before the dialog appears.
                    new AlertDialog.Builder(act).setTitle(
                    "\u26a0\ufe0f \u517c\u5bb9\u6027\u63d0\u793a").setMessage(
                    "\u60a8\u9009\u62e9\u7684\u300c" + appLabel + "\u300d\u5c5e\u4e8e\u5df2\u77e5\u7684\u5168\u5c40\u76d1\u542c\u578b\u5bf9\u8bb2\u8f6f\u4ef6\u3002\n\n"
                    + "\u8be5\u7c7b\u8f6f\u4ef6\u4f1a\u540c\u65f6\u76d1\u542c\u591a\u4e2a\u5382\u5546\u7684PTT\u5e7f\u64adAction"
                    + "\uff0c\u5df2\u77e5\u5b58\u5728\u62a2\u5360PTT\u548cMIC\u97f3\u9891\u6d41\u7b49\u52a8\u4f5c\u3002"
                    + "\u53ef\u80fd\u88ab\u591a\u6b21\u89e6\u53d1\u6216\u4ea7\u751f\u56de\u97f3\u5e72\u6270\u3002\n\n"
                    + "\ud83d\udca1 \u5efa\u8bae\u8bbe\u7f6e\uff1a\n"
                    + "\u2022 1.\u4f7f\u7528\u5176\u4ed6\u5bf9\u8bb2\u7c7bAPP\u65f6\u5173\u95ed\u8be5\u8f6f\u4ef6\n"
                    + "\u2022 2.\u5728\u300c\u8f6c\u53d1Action\u300d\u4e2d\u9009\u62e9\u8be5APP\u4e13\u5c5e\u7684Action\n"
                    + "\u2022 3.\u300c\u53d1\u9001\u65b9\u5f0f\u300d\u6539\u4e3a\u4ec5\u53d1\u9001KeyCode\n\n"
                    + "\u5df2\u9009\u4e2d\u8be5APP\uff0c\u4e86\u89e3\u98ce\u9669\u540e\u53ef\u76f4\u63a5\u4fdd\u5b58\u89c4\u5219\u3002")
                                    .setPositiveButton("\u77e5\u9053\u4e86\uff0c\u7ee7\u7eed", null).show();
                        }
                    }

                }
                break;
            }
            case 1: {
                ActivityResult activityResult = (ActivityResult) result;
                final RuleEditActivity act = activity;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            if (act.rule != null) {
                // No Intent data is read here; the chosen actions come back through
                // PttPreferences, so the picker must store them there before returning RESULT_OK.
                act.rule.pttActionDown = PttPreferences.getPttActionDown(act);
                act.rule.pttActionUp = PttPreferences.getPttActionUp(act);
                act.refreshViews();
                Toast.makeText(act, "\u0041\u0063\u0074\u0069\u006F\u006E\u5df2\u9009\u62E9", Toast.LENGTH_SHORT).show();
            }
        }
        break;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                final RuleEditActivity act = activity;
        if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
            Intent data = activityResult.getData();
            String actionDown = data.getStringExtra("action_down");
            String actionUp = data.getStringExtra("action_up");
            // The toast appears whenever a rule exists, even if both extras were empty; e.g. an
            // import carrying only action_down replaces the press action and keeps the current
            // release action.
            if (act.rule != null) {
                // 只覆盖非空的 Action
                if (actionDown != null && !actionDown.isEmpty()) act.rule.pttActionDown = actionDown;
                if (actionUp != null && !actionUp.isEmpty()) act.rule.pttActionUp = actionUp;
                act.refreshViews();
                Toast.makeText(act, "\u0041\u0063\u0074\u0069\u006F\u006E\u5df2\u5BFC\u5165", Toast.LENGTH_SHORT).show();
            }
        }
        break;
            }
        }
    }
}
