/*
 * Applies the choice from the rule list's default-behaviour dialog: item 0 stores pass_through and
 * any other item stores forward_default. Choosing pass_through while multi-platform is on and two
 * or more rules are enabled defers the change to a second warning dialog. Otherwise the behaviour
 * is saved at once and the screen refreshed.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.RuleListActivity;

public final class RuleDefaultDialogListener implements DialogInterface.OnClickListener {
    public final RuleListActivity activity;

    public RuleDefaultDialogListener(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String behavior = (which == 0) ? "pass_through" : "forward_default";
        RuleListActivity a = activity;

        // Nothing is saved on this path; the chosen behaviour goes to ApplyPresetListener on the
        // warning's confirm button, and cancelling leaves the old behaviour.
        if (which == 0 && RuleManager.isMultiPlatformEnabled(a) && a.countEnabledRules() >= 2) {
            // 冲突检测：多平台已开启 + 不劫持 + ≥2条规则 → 弹确认弹窗
            dialog.dismiss();
            new AlertDialog.Builder(a)
                    .setTitle("⚠️ 注意")
                    .setMessage("当前已启用多条规则，选择「不劫持」后：\n\n"
                            + "• 前台APP无匹配规则时，PTT按键不会被转发\n"
                            + "• 需要手动切换到对应APP到前台才能使用PTT转发\n\n"
                            + "确认要切换吗？")
                    .setPositiveButton("确认切换", new ApplyPresetListener(this, behavior))
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }

        RuleManager.setDefaultBehavior(a, behavior);

        // 默认转发 + 无默认规则 → 提示
        if (which == 1 && RuleManager.getDefaultPttRule(a) == null) {
            Toast.makeText(a, "请先新建规则并设为默认", Toast.LENGTH_SHORT).show();
        }
        a.updateDefaultBehavior();
        Toast.makeText(a, "已设置", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
