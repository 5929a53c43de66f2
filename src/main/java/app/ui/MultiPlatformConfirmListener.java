/*
 * Confirm handler that turns on the multi-platform flag in the app's private preferences. If the
 * default behavior is "pass_through", it first switches it to "forward_default", then reloads the
 * rule list.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.TALSATIA.ptt.RuleListActivity;

/** 
 * RuleListActivity 的多平台开关确认按钮：开启多平台，并把透传默认行为改为默认转发。
 */
public final class MultiPlatformConfirmListener implements DialogInterface.OnClickListener {

    public final RuleListActivity activity;

    public MultiPlatformConfirmListener(RuleListActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface d, int w) {
        activity.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("multi_platform_enabled", true).apply();
        if ("pass_through".equals(RuleManager.getDefaultBehavior(activity))) {
            RuleManager.setDefaultBehavior(activity, "forward_default");
        }
        activity.refreshRules();
    }
}
