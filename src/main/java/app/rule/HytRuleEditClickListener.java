/*
 * Dispatches every button on the rule edit screen by mode. It picks the target app, saves or
 * cancels, and opens the Action source and info source choosers. It starts physical PTT key
 * capture, opens the shortcut function picker and adds display fields. Saving fills in a name,
 * then appends a new rule or updates an existing one through RuleManager before closing the
 * screen. Most paths do nothing when activity.rule is null.
 */
package app.rule;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.AppPickerActivity;
import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import app.feature.Feature;
import app.ui.RuleManager;

import java.util.ArrayList;

/** 规则编辑页各按钮的点击处理，按 mode 区分 */
public final class HytRuleEditClickListener implements View.OnClickListener {

    private final int mode;
    private final HytRuleEditActivity activity;

    public HytRuleEditClickListener(HytRuleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            // The app picker is started through pickTargetLauncher, so the chosen app comes back
            // as an activity result.
            case 0:
                // 选择目标APP
                activity.pickTargetLauncher.launch(new Intent(activity, AppPickerActivity.class));
                break;

            case 1: {
                // 保存并返回
                if (activity.rule != null) {
                    // In this edition the PTT keycode is set to 1001 on every save, replacing
                    // whatever key the rule held.
                    if (Feature.isHytEdition(activity)) {
                        activity.rule.pttKeycode = 1001;
                    }

                    // The typed name comes first, then the target app name, then package name,
                    // then a fixed placeholder, so a saved rule never has an empty name.
                    if (activity.ruleNameView != null) activity.rule.name = activity.ruleNameView.getText().toString().trim();
                    // Because the typed text is trimmed, whitespace-only input counts as empty.
                    // For example, a blank name field, an empty targetName and targetPackage "a.b"
                    // give the name "a.b".
                    String rn = activity.rule.name;
                    if (rn == null || rn.isEmpty()) rn = activity.rule.targetName;
                    if (rn == null || rn.isEmpty()) rn = activity.rule.targetPackage;
                    if (rn == null || rn.isEmpty()) rn = "未命名规则";
                    activity.rule.name = rn;

                    // A new rule is saved disabled and added after all stored rules. Load, add and
                    // save rewrite the whole stored list.
                    if (activity.isNewRule) {
                        // 新增模式：保存时不立即激活，写入列表末尾
                        activity.rule.enabled = false;
                        ArrayList<MappingProfile> rules = RuleManager.loadHytRules(activity);
                        rules.add(activity.rule);
                        RuleManager.saveHytRules(activity, rules);

                        // 首条规则自动启用并设为默认
                        if (RuleManager.loadHytRules(activity).size() == 1) {
                            // The size check reads storage again after the save. So size 1 means
                            // this rule is the only stored one, and its profileId is then
                            // activated and made the default.
                            RuleManager.activateHytRule(activity, activity.rule.profileId);
                            RuleManager.setDefaultHytRuleId(activity, activity.rule.profileId);
                        }
                    } else {
                        // 编辑模式：原位更新
                        RuleManager.updateHytRule(activity, activity.rule);
                    }
                    
                    Toast.makeText(activity, "规则已保存", Toast.LENGTH_SHORT).show();
                    // The screen closes only after a save. With a null rule, the tap does nothing
                    // at all.
                    activity.finish();
                }
                break;
            }

            case 2:
                // 取消返回
                activity.finish();
                break;

            case 3: {
                // 选择Action来源 (内置预设/在线库/手动输入)
                if (activity.rule != null) {
                    // The three rows are indexes 0, 1 and 2, matching the branches of
                    // ActionDialogListener's non-zero mode, which is chosen here by passing 1.
                    String[] presetItems = {"📚 内置预设", "☁️ 在线库", "✏️ 手动输入"};
                    new AlertDialog.Builder(activity)
                            .setTitle("选择 Action 来源")
                            .setItems(presetItems, new ActionDialogListener(activity, 1))
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
            }

            case 4: {
                // 选择信息来源 (通知栏/悬浮窗)
                if (activity.rule != null) {
                    String[] items = {"📬 通知栏（默认）", "🪟 浮窗（悬浮窗）"};
                    // Row 1 is pre-checked only for infoSource 1, and any other value shows row 0
                    // checked.
                    int checked = (activity.rule.infoSource == 1) ? 1 : 0;
                    new AlertDialog.Builder(activity)
                            .setTitle("选择信息来源（POC 卡片/小屏）")
                            .setSingleChoiceItems(items, checked, new ActionDialogListener(activity, 0))
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
            }

            case 5:
                // 点击绑定 PTT 按键（物理按键录制模式）
                if (activity.legacyKeyMode && activity.rule != null) {
                    activity.bindingState = 1; // 1=等待录制PTT物理按键
                    Toast.makeText(activity, "请按下要作为 PTT 的物理按键…", Toast.LENGTH_SHORT).show();
                    PTTAccessibilityService.setPendingCallback(new RuleEditCallback(activity, 4));
                }
                break;

            case 6: {
                // 绑定快捷键（按钮 tag 为快捷键槽位）
                int slot = (Integer) view.getTag();
                if (activity.rule != null) {
                    java.util.ArrayList<Integer> vals = new java.util.ArrayList<>();
                    java.util.ArrayList<String> labels = new java.util.ArrayList<>();

                    // 负数选项：软件功能快捷键
                    vals.add(-1); labels.add("🔘 功能总开关（联动首页）");
                    vals.add(-2); labels.add("🔦 打开手电");
                    vals.add(-3); labels.add("🔋 电量播报");
                    vals.add(-4); labels.add("📣 卡片播报");
                    vals.add(-5); labels.add("📷 拍照");
                    vals.add(-6); labels.add("🎙 录音（再按停止）");

                    // Clear goes last with value 0, after the six negative function codes, so
                    // labels and vals stay index-aligned.
                    labels.add("🗑 清除（未设置）");
                    vals.add(0);

                    // 找当前选中项
                    int currentVal = activity.getFunctionKey(slot);
                    // For example, a current value of 0 selects index 6. A value matching no
                    // option leaves checked at -1, so no row is pre-selected.
                    int checked = -1;
                    for (int i = 0; i < vals.size(); i++) {
                        if (vals.get(i) == currentVal) { checked = i; break; }
                    }

                    // Values are copied to an int array that ShortcutChoiceListener indexes by the
                    // tapped row.
                    int[] valArr = new int[vals.size()];
                    for (int i = 0; i < valArr.length; i++) valArr[i] = vals.get(i);

                    new AlertDialog.Builder(activity)
                        .setTitle("选择快捷键功能（" + activity.shortcutLabel(slot) + "）")
                        .setSingleChoiceItems(labels.toArray(new String[0]), checked,
                            new ShortcutChoiceListener(activity, slot, valArr))
                        .setNegativeButton("取消", null)
                        .show();
                }
                break;
            }

            // Mode 7 calls showAddFieldDialog(true), and the default branch calls it with false.
            case 7:
                // 添加字段
                activity.showAddFieldDialog(true);
                break;

            default:
                // 添加字段
                activity.showAddFieldDialog(false);
                break;
        }
    }
}
