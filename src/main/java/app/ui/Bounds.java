package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.AppUtils;

import app.ptt.AppRuntime;
import app.ptt.PttRule;
import app.rule.MappingProfile;

import com.TALSATIA.ptt.dream.HytPocCardWidget;

import java.util.ArrayList;

/**
 * The managed apps and their forwarding rules: which app was launched from the console (the
 * "satellite" whose PTT the accessibility service serves first) and the latest notification text.
 */
public final class Bounds {
    /** The managed app last launched from the console; cleared by sync() once it stops. */
    public static volatile PttRule currentRule;
    public static volatile String lastNotificationText = "";

    private Bounds() {
    }

    /** Whether an enabled forwarding rule exists for the app. */
    public static boolean hasRule(Context context, PttRule rule) {
        return rule != null && RuleManager.findHytRuleByPackage(context, rule.targetPackage) != null;
    }

    /** The package's rule, enabled or not. */
    public static MappingProfile findRule(Context context, String pkg) {
        for (MappingProfile r : RuleManager.loadHytRules(context)) {
            if (pkg != null && pkg.equals(r.targetPackage)) return r;
        }
        return null;
    }

    /** Adds an enabled rule for the package with the default broadcast actions. */
    public static void createRule(Context context, String pkg) {
        ArrayList<MappingProfile> rules = RuleManager.loadHytRules(context);
        MappingProfile rule = new MappingProfile();
        rule.targetPackage = pkg;
        rule.name = AppUtils.getAppLabel(context, pkg);
        rule.targetName = rule.name;
        rules.add(rule);
        RuleManager.saveHytRules(context, rules);
    }

    /**
     * Launches the app when it has a rule and a launch activity, and makes it the current rule.
     * Returns false otherwise.
     */
    public static boolean launch(Activity activity, PttRule rule) {
        if (!hasRule(activity, rule)) return false;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(rule.targetPackage);
        if (intent == null) return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        currentRule = rule;
        activity.startActivity(intent);
        return true;
    }

    /** Drops the current rule once its app is no longer managed or no longer running. */
    public static void sync(Context context) {
        PttRule rule = currentRule;
        if (rule == null) return;
        if (!AppUtils.getManagedApps(context).contains(rule) || !AppRuntime.isProcessRunning(context, rule.targetPackage)) {
            currentRule = null;
        }
    }

    /** Card widgets are only drawn outside the HYT edition. */
    public static boolean shouldSkipUpdate(Context context, String big, String small) {
        return !HytPocCardWidget.isAllowed(context);
    }
}
