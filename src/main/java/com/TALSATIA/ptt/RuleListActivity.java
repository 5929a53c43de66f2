/*
 * Shows the PTT rules as cards built in code, above header rows for the default behavior, the
 * forward mode and a multi-platform hint. onCreate looks up the fixed views and attaches their
 * listeners once. onResume rebuilds everything through refreshRules and registers the mode-change
 * receiver, and onPause unregisters it, so the receiver is registered only while the screen is in
 * the foreground. Rules, the default rule id and the multi-platform flag are read from RuleManager
 * on every refresh, so the activity keeps no rule state beyond its view references. Each card
 * button gets a listener that holds this activity and that card's Shortcut.
 */
package com.TALSATIA.ptt;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppEventReceiver;
import app.ui.CheckedChangeHandler;
import app.ui.DefaultBehaviorClickListener;
import app.ui.EditRuleClickListener;
import app.ui.FinishClickListener;
import app.ui.ForwardModeSectionListener;
import app.ui.NewRuleClickListener;
import app.ui.RuleDeleteConfirmListener;
import app.ui.RuleManager;
import app.ui.MultiPlatformRowClickListener;
import app.ui.RuleToggleClickListener;
import app.ui.SetDefaultRuleClickListener;
import app.ui.Shortcut;

import java.util.ArrayList;

public class RuleListActivity extends AppCompatActivity {

    /**
     * These view fields are null when the layout lacks the matching id, and every method that uses
     * them checks for null first.
     */
    public LinearLayout rulesContainer;
    public TextView defaultBehaviorText;
    public TextView forwardModeText;
    public TextView multiRuleHintText;
    public Switch multiPlatformSwitch;

    /** 监听 MODE_CHANGED 广播 */
    public final AppEventReceiver modeChangeReceiver = new AppEventReceiver(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(R.layout.activity_rule_list);

        rulesContainer = findViewById(R.id.rules_container);
        defaultBehaviorText = findViewById(R.id.tv_default_behavior);
        forwardModeText = findViewById(R.id.tv_forward_mode);
        multiRuleHintText = findViewById(R.id.tv_multi_rule_hint);

        // 多平台开关
        multiPlatformSwitch = findViewById(R.id.switch_multi_platform);
        if (multiPlatformSwitch != null) {
            // The switch is set from the stored flag before its listener is attached, so this
            // initial setChecked does not fire CheckedChangeHandler.
            multiPlatformSwitch.setChecked(RuleManager.isMultiPlatformEnabled(this));
            multiPlatformSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
            // Switch 自身不可获得焦点、不可点击
            multiPlatformSwitch.setFocusable(false);
            // Because the switch takes neither focus nor clicks, D-pad focus and taps land on the
            // enclosing section row, whose listener is attached below.
            multiPlatformSwitch.setClickable(false);
        }

        // 多平台入口
        LinearLayout sectionMulti = findViewById(R.id.section_multi_platform);
        if (sectionMulti != null) {
            sectionMulti.setOnClickListener(new MultiPlatformRowClickListener(this));
        }

        // 多规则转发入口（隐藏）
        LinearLayout sectionMultiFwd = findViewById(R.id.section_multi_forward);
        if (sectionMultiFwd != null) {
            sectionMultiFwd.setVisibility(View.GONE);
        }

        // 默认行为设置入口
        LinearLayout sectionDefaultBehavior = findViewById(R.id.section_default_behavior);
        if (sectionDefaultBehavior != null) {
            sectionDefaultBehavior.setOnClickListener(new DefaultBehaviorClickListener(this));
        }

        // 转发模式入口
        LinearLayout sectionForwardMode = findViewById(R.id.section_forward_mode);
        if (sectionForwardMode != null) {
            sectionForwardMode.setOnClickListener(new ForwardModeSectionListener(this));
        }

        // 新建规则按钮
        TextView btnAddRule = findViewById(R.id.btn_add_rule);
        if (btnAddRule != null) {
            btnAddRule.setOnClickListener(new NewRuleClickListener(this));
        }

        // 返回按钮
        TextView btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new FinishClickListener(this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so returning from another screen always shows the
        // currently stored rules.
        refreshRules();
        // 监听模式切换广播
        IntentFilter filter = new IntentFilter("com.TALSATIA.ptt.action.MODE_CHANGED");
        // This registration is paired with the unregister in onPause, so each resume and pause
        // cycle registers the receiver exactly once. The broadcast comes from this app only.
        registerReceiver(modeChangeReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(modeChangeReceiver);
    }

    /**
     * OK/回车键（按键码23/66）映射到当前焦点 View 的 performClick()。
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = getCurrentFocus();
        // The event is consumed only when a view has focus and the key is OK or Enter. Other keys,
        // or OK with nothing focused, fall through to the default handling, so Back still works.
        if (focused != null && (keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {
            focused.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // =====================================================================
    //  刷新规则列表
    // =====================================================================

    public final void refreshRules() {
        // Without a container this returns before the header rows are updated, so the default
        // behavior, forward mode and hint texts are also left unchanged.
        if (rulesContainer == null) return;
        rulesContainer.removeAllViews();

        // All three values are read once per refresh, and defaultId is passed to every card, so
        // all star labels are judged against the same snapshot.
        ArrayList<Shortcut> rules = RuleManager.loadPttRules(this);
        String defaultId = RuleManager.getDefaultRuleId(this);
        boolean multiPlatform = RuleManager.isMultiPlatformEnabled(this);

        // 更新默认行为显示
        updateDefaultBehavior();

        // 更新转发模式显示
        updateForwardMode();

        // 更新多规则提示
        int enabledCount = countEnabledRules();
        // The hint appears only when multi-platform is on and at least two rules are enabled. For
        // example, three rules with one enabled keep it hidden. The count comes from
        // countEnabledRules, which loads the rules again instead of using the list above.
        if (multiRuleHintText != null) {
            if (multiPlatform && enabledCount >= 2) {
                multiRuleHintText.setVisibility(View.VISIBLE);
                multiRuleHintText.setText("⚠️ 多平台守候已开启，建议转发模式设为「前台转发」以自动匹配前台APP");
            } else {
                multiRuleHintText.setVisibility(View.GONE);
            }
        }

        // 规则列表
        if (rules.isEmpty()) {
            // An empty rule list gets a single centred placeholder instead of cards.
            TextView empty = new TextView(this);
            empty.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            empty.setText("暂无规则，点击下方新建");
            empty.setGravity(Gravity.CENTER);
            empty.setTextSize(14);
            empty.setTextColor(getResources().getColor(R.color.text_secondary));
            // setPadding and the margins and heights used for the cards take raw pixel values, not
            // dp.
            empty.setPadding(16, 32, 16, 32);
            rulesContainer.addView(empty);
        } else {
            // Cards are added in the order RuleManager returns the rules.
            for (int i = 0; i < rules.size(); i++) {
                Shortcut rule = rules.get(i);
                View card = createRuleCard(rule, defaultId);
                rulesContainer.addView(card);
            }
        }
    }

    /**
     * Builds one vertical card: a title row with the status and default marker, three info lines
     * (app, action, key), then a row of four equal buttons.
     */
    private View createRuleCard(Shortcut rule, String defaultId) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams cardP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cardP.setMargins(0, 0, 0, 12);
        card.setLayoutParams(cardP);
        card.setBackground(getResources().getDrawable(R.drawable.bg_card));
        card.setPadding(16, 12, 16, 12);

        // 标题行
        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        TextView name = new TextView(this);
        name.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        String statusIcon = rule.enabled ? "✅ " : "⭕ ";
        // A null or empty name falls back to the unnamed-rule text, and the status icon follows
        // rule.enabled.
        String displayName = rule.name != null && !rule.name.isEmpty() ? rule.name : "未命名规则";
        name.setText(statusIcon + displayName);
        name.setTextSize(15);
        name.setTextColor(getResources().getColor(R.color.text_primary));
        name.setTypeface(null, Typeface.BOLD);
        titleRow.addView(name);

        // 默认标签
        TextView defaultLabel = new TextView(this);
        defaultLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // rule.id must be non-null. When defaultId is null, equals returns false and no label is
        // shown. The label view is added even when it stays empty, so every title row has the same
        // two children.
        if (rule.id.equals(defaultId)) {
            defaultLabel.setText(" ⭐默认");
            defaultLabel.setTextSize(12);
            defaultLabel.setTextColor(getResources().getColor(R.color.accent));
        }
        titleRow.addView(defaultLabel);
        card.addView(titleRow);

        // 前台APP
        TextView fgApp = new TextView(this);
        fgApp.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // When targetName is null or empty, targetPackage is shown instead. If targetPackage is
        // also null, string concatenation prints "null".
        String fgAppName = rule.targetName != null && !rule.targetName.isEmpty() ? rule.targetName : rule.targetPackage;
        fgApp.setText("前台APP: " + fgAppName);
        fgApp.setTextSize(12);
        fgApp.setTextColor(getResources().getColor(R.color.text_secondary));
        ((LinearLayout.LayoutParams) fgApp.getLayoutParams()).topMargin = 4;
        card.addView(fgApp);

        // Action
        TextView actionInfo = new TextView(this);
        actionInfo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The action is concatenated as is, so a null action appears as "null".
        actionInfo.setText("Action: " + rule.pttActionDown);
        actionInfo.setTextSize(12);
        actionInfo.setTextColor(getResources().getColor(R.color.text_hint));
        ((LinearLayout.LayoutParams) actionInfo.getLayoutParams()).topMargin = 2;
        card.addView(actionInfo);

        // PTT键
        TextView keyInfo = new TextView(this);
        keyInfo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The PTT key is shown through plain concatenation, with no name lookup.
        keyInfo.setText("PTT键: " + rule.pttKeycode);
        keyInfo.setTextSize(12);
        keyInfo.setTextColor(getResources().getColor(R.color.text_hint));
        ((LinearLayout.LayoutParams) keyInfo.getLayoutParams()).topMargin = 2;
        card.addView(keyInfo);

        // 按钮行
        LinearLayout btnRow = new LinearLayout(this);
        btnRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams btnRowP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnRowP.topMargin = 10;
        btnRow.setLayoutParams(btnRowP);
        btnRow.setGravity(Gravity.CENTER);

        // 设为默认
        TextView btnDefault = createButton(rule.id.equals(defaultId) ? "默认" : "默认",
                rule.id.equals(defaultId),
                new SetDefaultRuleClickListener(this, rule));
        // Width 0 with weight 1 splits the row equally among the four buttons. Each has a 34 px
        // height and a 4 px end margin, except delete, which has none, so gaps appear only between
        // buttons.
        LinearLayout.LayoutParams defP = new LinearLayout.LayoutParams(0, 34, 1);
        defP.setMarginEnd(4);
        btnDefault.setLayoutParams(defP);
        btnDefault.setTextSize(12);
        btnRow.addView(btnDefault);

        // 编辑
        TextView btnEdit = createButton("编辑", false, new EditRuleClickListener(this, rule));
        LinearLayout.LayoutParams editP = new LinearLayout.LayoutParams(0, 34, 1);
        editP.setMarginEnd(4);
        btnEdit.setLayoutParams(editP);
        btnEdit.setTextSize(12);
        btnRow.addView(btnEdit);

        // 启用/禁用
        TextView btnToggle = createButton(rule.enabled ? "禁用" : "启用", !rule.enabled,
                new RuleToggleClickListener(this, rule));
        // The toggle label names the opposite of the current state. It is styled as primary only
        // when the rule is disabled, so "启用" stands out.
        LinearLayout.LayoutParams tP = new LinearLayout.LayoutParams(0, 34, 1);
        tP.setMarginEnd(4);
        btnToggle.setLayoutParams(tP);
        btnToggle.setTextSize(12);
        btnRow.addView(btnToggle);

        // 删除
        TextView btnDelete = createButton("删除", false, new RuleDeleteConfirmListener(this, rule));
        LinearLayout.LayoutParams delP = new LinearLayout.LayoutParams(0, 34, 1);
        btnDelete.setLayoutParams(delP);
        btnDelete.setTextSize(12);
        btnRow.addView(btnDelete);

        card.addView(btnRow);
        return card;
    }

    /**
     * Builds a focusable, clickable text button, so D-pad navigation can reach it and onKeyDown
     * can click it. isPrimary chooses bg_button with the primary colour, otherwise bg_card with
     * the secondary colour.
     */
    public final TextView createButton(String text, boolean isPrimary, View.OnClickListener listener) {
        TextView btn = new TextView(this);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        btn.setClickable(true);
        btn.setFocusable(true);
        if (isPrimary) {
            btn.setBackground(getResources().getDrawable(R.drawable.bg_button));
            btn.setTextColor(getResources().getColor(R.color.primary));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.bg_card));
            btn.setTextColor(getResources().getColor(R.color.text_secondary));
        }
        btn.setOnClickListener(listener);
        return btn;
    }

    // =====================================================================
    //  默认行为
    // =====================================================================

    public final void updateDefaultBehavior() {
        // When the view is missing, this returns early, so the stored-value migration below does
        // not run either.
        if (defaultBehaviorText == null) return;
        String behavior = RuleManager.getDefaultBehavior(this);
        // 兼容旧值 multi_forward：自动迁移到 forward_default
        if ("multi_forward".equals(behavior)) {
            // The migrated value then falls through to the else branch and shows the default
            // rule's text.
            behavior = "forward_default";
            RuleManager.setDefaultBehavior(this, behavior);
        }
        // Any value other than pass_through, including null or unknown strings, is displayed as
        // forwarding to the default app.
        if ("pass_through".equals(behavior)) {
            defaultBehaviorText.setText("不劫持（前台无匹配规则时不转发）");
        } else {
            Shortcut defaultRule = RuleManager.getDefaultPttRule(this);
            // "无" is shown when there is no default rule. A default rule with a null name prints
            // "null".
            String ruleName = defaultRule != null ? defaultRule.name : "无";
            defaultBehaviorText.setText("转发默认APP（" + ruleName + "）");
        }
    }

    // =====================================================================
    //  转发模式
    // =====================================================================

    public final void updateForwardMode() {
        if (forwardModeText == null) return;
        int mode = PttPreferences.getForwardMode(this);
        String label;
        String desc;
        // Only 0 and 2 have their own labels. Mode 1 and any other value, such as -1 or 5, show
        // the foreground-forward text.
        switch (mode) {
            case 0:
                label = "静默转发";
                desc = "不检测前台APP，直接发送广播";
                break;
            case 2:
                label = "目标应用置顶";
                desc = "自动将目标APP切换到前台后发送广播";
                break;
            default:
                label = "前台转发";
                desc = "仅当目标APP在前台时才发送广播";
                break;
        }
        forwardModeText.setText(label + " - " + desc);
    }

    // =====================================================================
    //  辅助
    // =====================================================================

    public final int countEnabledRules() {
        // Reloads the rules from RuleManager on each call and counts those with enabled set,
        // giving 0 for an empty list.
        int count = 0;
        ArrayList<Shortcut> rules = RuleManager.loadPttRules(this);
        for (Shortcut r : rules) {
            if (r.enabled) count++;
        }
        return count;
    }
}
