package app.ui;

import com.TALSATIA.ptt.MainActivity;
import com.TALSATIA.ptt.PTTAccessibilityService;

/** DreamSDK PTT 按键回调：按下/抬起时按当前 APP 的规则发送 PTT 广播 */
public final class DreamPttHandler implements PttListener {

    public final PTTAccessibilityService service;

    public DreamPttHandler(PTTAccessibilityService service) {
        this.service = service;
    }

    /**
     * true means press, false means release. pttKeyHeld is set before the rule lookup, so it
     * changes even when no rule matches currentPackage and no broadcast is sent.
     */
    @Override
    public final void onPtt(boolean down) {
        if (down) {
            DebugLog.getInstance().logKeyDown(1001, "PTT_DREAMSDK");
            MainActivity.pttKeyHeld = true;
            Shortcut rule = RuleManager.findPttRuleByPackage(this.service, this.service.currentPackage);
            if (rule != null) {
                service.sendPttBroadcast(rule, true);
            }
        } else {
            DebugLog.getInstance().logKeyUp(1001, "PTT_DREAMSDK");
            MainActivity.pttKeyHeld = false;
            Shortcut rule = RuleManager.findPttRuleByPackage(this.service, this.service.currentPackage);
            if (rule != null) {
                service.sendPttBroadcast(rule, false);
            }
        }
    }
}
