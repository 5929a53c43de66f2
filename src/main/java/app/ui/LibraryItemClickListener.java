/*
 * Routes list taps from three screens, chosen by mode. Mode 0 and the default branch pick an entry
 * from an online action library, record selectedIndex and pass the entry to the activity's
 * returnAction. Mode 1 handles a rule card on HytMainActivity: it first gathers other blacklisted
 * packages whose processes are still running, shows a warning dialog listing their labels if any
 * are found, and otherwise launches the rule at once through confirmLaunch. The host is cast to
 * the activity type for its mode, so a mismatched pairing throws ClassCastException.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ptt.AppRuntime;
import app.ptt.PttRule;
import app.ptt.RuleActionDialogListener;
import app.rule.LabelSet;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

import java.util.ArrayList;
import java.util.HashSet;

/** 模式0: 在线 Action 库选中 / 模式1: HYT 主页规则点击，先检查冲突 APP / 其他: HYT 在线 Action 库选中 */
public final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
    public final AppCompatActivity host;
    public final int mode;
    public LibraryItemClickListener(AppCompatActivity host, int mode) {
        this.host = host; this.mode = mode;
    }
    @Override public final void onItemClick(AdapterView p, View v, int pos, long id) {
        AppCompatActivity act = host;
        switch (mode) {
            case 0: {
                ActionOnlineLibraryActivity a = (ActionOnlineLibraryActivity) act;
                // Taps outside the list bounds are ignored, so a stale position after the list
                // shrinks does nothing.
                if (pos >= 0 && pos < a.actions.size()) {
                    a.selectedIndex = pos;
                    a.returnAction((ActionItem) a.actions.get(pos));
                }
                break;
            }
            case 1: {
                HytMainActivity a = (HytMainActivity) act;
                if (pos >= 0 && pos < a.cards.size()) {
                    PttRule rule = (PttRule) a.cards.get(pos);
                    // A null card entry is skipped with no feedback.
                    if (rule != null) {
                        // 收集仍在运行的其他黑名单 APP
                        HashSet<String> blacklist = AppRuntime.loadBlacklist(a);
                        ArrayList<String> running = new ArrayList<>();
                        for (String pkg : blacklist) {
                            // The rule's own target package is excluded even when blacklisted, so
                            // an app never conflicts with itself; e.g. blacklist {A, B, C} with
                            // target A and only C running gives [C].
                            if (pkg.equals(rule.targetPackage) || !AppRuntime.isProcessRunning(a, pkg)) {
                                continue;
                            }
                            running.add(pkg);
                        }
                        if (!running.isEmpty()) {
                            // Each running package becomes one line: a bullet, its label from
                            // AppUtils, and a newline.
                            StringBuilder builder = new StringBuilder();
                            for (String pkg : running) {
                                builder.append("\u2022 ");
                                builder.append(android.support.v4.app.AppUtils.getAppLabel(a, pkg));
                                builder.append("\n");
                            }
                            // When conflicts exist, confirmLaunch is not called here: the negative
                            // button passes the rule to RuleActionDialogListener with code 1, and
                            // the positive button passes the running list to DataDialogClickHandler
                            // with code 3.
                            new AlertDialog.Builder(a)
                                    .setTitle("\u26a0 \u68c0\u6d4b\u5230\u51b2\u7a81 APP \u6b63\u5728\u8fd0\u884c")
                                    .setMessage("\u4ee5\u4e0b\u591a\u5e7f\u64ad\u9ed1\u540d\u5355 APP \u4ecd\u5728\u8fd0\u884c\uff0c\u53ef\u80fd\u4e0e\u300c"
                                    + rule.title + "\u300d\u4e32\u97f3\uff0c\u5efa\u8bae\u5148\u5173\u95ed\uff1a\n\n"
                                    + builder)
                                    .setNegativeButton("\u4ecd\u7136\u542f\u52a8", new RuleActionDialogListener(a, rule, 1))
                                    .setPositiveButton("\u53bb\u5173\u95ed", new DataDialogClickHandler(running, 3, a)).show();
                        } else {
                            a.confirmLaunch(rule);
                        }
                    }
                }
                break;
            }
            default: {
                // Every mode other than 0 and 1 lands here, and its entries are cast to LabelSet
                // rather than ActionItem.
                HytActionOnlineLibraryActivity a = (HytActionOnlineLibraryActivity) act;
                if (pos >= 0 && pos < a.actions.size()) {
                    a.selectedIndex = pos;
                    a.returnAction((LabelSet) a.actions.get(pos));
                }
                break;
            }
        }
    }
}
