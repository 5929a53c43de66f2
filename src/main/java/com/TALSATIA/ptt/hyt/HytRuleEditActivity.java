/*
 * Builds a MappingProfile from the intent, either new (with optional prefill_* extras) or looked
 * up among the stored HYT rules, then wires every section of the editor to listener classes that
 * share this activity and are told apart by an integer mode. The listeners and dialogs change
 * fields on the public rule object directly and call back into refreshUi, refreshShortcutSection
 * or refreshFieldLists to redraw it. The talk mode and LED rows are built once in onCreate and
 * carry their own dialogs, while refreshUi only rewrites the other views. Key recording uses
 * bindingState and bindingIndex: something outside this class arms them, onKeyCaptured stores the
 * key and disarms, and onPause disarms and clears the accessibility service's pending callback.
 */
package com.TALSATIA.ptt.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.R;

import app.feature.Feature;
import app.ptt.GainSeekBarListener;
import app.rule.CharEditClickListener;
import app.rule.LedConfig;
import app.rule.MappingProfile;
import app.rule.RuleEditCallback;
import app.rule.FieldOrderClickListener;
import app.rule.HytRuleEditClickListener;
import app.rule.RuleToggleListener;
import app.rule.ValueSetter;
import app.ui.ActionClickListener;
import app.ui.EditActionClickListener;
import app.ui.PocTitleWatcher;
import app.ui.RuleManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits one MappingProfile. "rule_id" and "is_new" choose between a new rule and a stored one;
 * a new rule may be prefilled through the prefill_* extras. Nothing is stored until save.
 */
public class HytRuleEditActivity extends AppCompatActivity {

    /** Built-in action presets: {label, action down, action up}. */
    public static final String[][] PRESET_APPS = {
            {"通用 PTT_DOWN / PTT_UP", "android.intent.action.PTT_DOWN", "android.intent.action.PTT_UP"},
            {"通用 PTT.down / PTT.up", "android.intent.action.PTT.down", "android.intent.action.PTT.up"},
            {"简写 ptt.down / ptt.up", "ptt.down", "ptt.up"},
            {"PTT 按键 PTT_KEY_DOWN / UP", "android.intent.action.PTT_KEY_DOWN", "android.intent.action.PTT_KEY_UP"},
            {"侧键机型 side_key PTT", "android.intent.action.side_key.keydown.PTT", "android.intent.action.side_key.keyup.PTT"},
            {"海能达 Ocean", "com.hytera.ocean.PTT_DOWN", "com.hytera.ocean.PTT_UP"},
            {"PTT 键 PTT_BUTTON_DOWN / UP", "android.intent.action.PTT_BUTTON_DOWN", "android.intent.action.PTT_BUTTON_UP"},
    };

    /** Tokens offered by the add-field dialog, with their labels; the last entry adds custom text. */
    public static final String[] FIELD_TOKENS = {"TITLE", "BODY", "BODY_SEG1", "BODY_SEG2", "SRC_APP", "TARGET_APP", "FLOAT_NAME", "TEXT:"};
    /**
     * Parallel to FIELD_TOKENS index by index: the add dialog lists these labels and uses the
     * chosen index in FIELD_TOKENS, and fillFieldList maps a token back to its label through the
     * same index, so both arrays must keep the same order and length.
     */
    public static final String[] FIELD_LABELS = {"标题", "正文", "正文第1段", "正文第2段", "来源APP", "目标APP", "浮窗名", "✏️ 自定义文字"};

    /** Talking display choices for RuleEditCallback 2 (big) and 3 (small). */
    public static final int[] TALK_MODE_VALUES = {0, 1, 2};
    /**
     * Both name arrays line up with TALK_MODE_VALUES; addChoiceRow looks up the index of the
     * stored value and shows the name at that index.
     */
    public static final String[] TALK_BIG_NAMES = {"原内容 + 讲话中…", "字段模板 + 讲话中…", "仅显示 讲话中…"};
    public static final String[] TALK_SMALL_NAMES = {"原内容", "字段模板", "留空"};

    /** LED choices: the two light colours and the mode LedController.applyMode takes. */
    public static final int[] LED_COLOR_VALUES = {0, 1, 2, 4};
    /**
     * Values are stored as given, not as positions: a stored 4 is found at index 3 and shows 蓝.
     */
    public static final String[] LED_COLOR_NAMES = {"熄灭", "红", "绿", "蓝"};
    /**
     * Same pairing for the mode row, index for index.
     */
    public static final int[] LED_MODE_VALUES = {0, 1, 2, 3};
    public static final String[] LED_MODE_NAMES = {"常亮", "快闪", "慢闪", "呼吸"};

    /** Null only while an existing rule could not be found. */
    public MappingProfile rule;
    /**
     * Chosen by the "is_new" extra; false when the extra is missing, which leads to the
     * stored-rule lookup.
     */
    public boolean isNewRule;
    /**
     * Off in the HYT edition, where the radio's own key codes are fixed. On other devices the PTT
     * key and the shortcut keys are recorded through the accessibility service.
     */
    public boolean legacyKeyMode;
    /** 0 = idle, 1 = waiting for the PTT key, 2 = waiting for the key of slot bindingIndex. */
    public int bindingState = 0;
    /**
     * Slot 0 to 3 in the order SK2, SK3, CH+, CH-; onKeyCaptured reads it whenever bindingState is
     * neither 0 nor 1.
     */
    public int bindingIndex = 0;

    /**
     * Any of these views may be absent from the layout, so every use below checks for null first.
     */
    public TextView ruleNameView;
    public TextView targetView;
    public TextView pttKeyView;
    public TextView actionDownView;
    public TextView actionUpView;
    public TextView infoSourceView;
    public TextView bringFrontHintView;
    public View shortcutKeysPanel;
    public LinearLayout bigListView;
    public LinearLayout smallListView;
    public TextView audioGainText;
    public SwitchCompat bringFrontSwitch;
    public SwitchCompat dispatchSwitch;
    public SwitchCompat shortcutSwitch;

    /**
     * Results of these two launchers go to RuleEditCallback with mode 0 and mode 1 respectively.
     */
    public ActivityResultLauncher<Intent> pickTargetLauncher;
    public ActivityResultLauncher<Intent> pickKeyLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_rule_edit);

        // Launchers must be registered before the activity starts.
        pickTargetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new RuleEditCallback(this, 0));
        pickKeyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new RuleEditCallback(this, 1));

        // Set before refreshUi runs, since the PTT key text and the shortcut labels depend on it.
        legacyKeyMode = !Feature.isHytEdition(this);

        Intent intent = getIntent();
        String ruleId = intent.getStringExtra("rule_id");
        isNewRule = intent.getBooleanExtra("is_new", false);
        if (isNewRule) {
            rule = new MappingProfile();
            // Without a "rule_id" extra the new rule keeps whatever id MappingProfile assigns
            // itself.
            if (ruleId != null) rule.profileId = ruleId;
            String pkg = intent.getStringExtra("prefill_package");
            if (pkg != null) rule.targetPackage = pkg;
            String name = intent.getStringExtra("prefill_name");
            if (name != null) {
                rule.name = name;
                rule.targetName = name;
            }
            // The current keycode is used as the default, so a missing extra leaves the
            // MappingProfile default unchanged.
            rule.pttKeycode = intent.getIntExtra("prefill_ptt_key", rule.pttKeycode);
            String down = intent.getStringExtra("prefill_action_down");
            if (down != null) rule.actionDown = down;
            String up = intent.getStringExtra("prefill_action_up");
            if (up != null) rule.actionUp = up;
        } else {
            // Linear search by id; a null ruleId never matches, because equals(null) is false, so
            // it ends in the not-found branch.
            for (MappingProfile r : RuleManager.loadHytRules(this)) {
                if (r.profileId.equals(ruleId)) {
                    rule = r;
                    break;
                }
            }
            // Returning here skips all view setup and leaves rule null, which is why refreshUi,
            // moveItem and the other public methods check for a null rule.
            if (rule == null) {
                Toast.makeText(this, "规则不存在", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        TextView title = findViewById(R.id.tv_title);
        if (title != null) title.setText(isNewRule ? "📝 新建规则" : "📝 编辑规则");

        ruleNameView = findViewById(R.id.et_rule_name);
        targetView = findViewById(R.id.tv_target);
        pttKeyView = findViewById(R.id.tv_ptt_key);
        actionDownView = findViewById(R.id.tv_action_down);
        actionUpView = findViewById(R.id.tv_action_up);
        infoSourceView = findViewById(R.id.tv_info_source);
        bringFrontHintView = findViewById(R.id.tv_bring_front_hint);
        shortcutKeysPanel = findViewById(R.id.shortcut_keys);
        bigListView = findViewById(R.id.display_big_list);
        smallListView = findViewById(R.id.display_small_list);
        audioGainText = findViewById(R.id.tv_audio_gain);
        bringFrontSwitch = findViewById(R.id.sw_bring_front);
        dispatchSwitch = findViewById(R.id.sw_dispatch);
        shortcutSwitch = findViewById(R.id.sw_shortcut_enabled);
        if (ruleNameView != null) ruleNameView.setText(rule.name);

        // One listener class serves all of these sections; the integer picks the action, for
        // example mode 1 on the save button and mode 2 on cancel.
        setClick(R.id.section_target, new HytRuleEditClickListener(this, 0));
        setClick(R.id.btn_save, new HytRuleEditClickListener(this, 1));
        setClick(R.id.btn_cancel, new HytRuleEditClickListener(this, 2));
        setClick(R.id.section_action, new HytRuleEditClickListener(this, 3));
        setClick(R.id.row_info_source, new HytRuleEditClickListener(this, 4));
        setClick(R.id.section_ptt_key, new HytRuleEditClickListener(this, 5));
        // Slot numbers follow the same order as getFunctionKey, slotKeycode and onKeyCaptured.
        int[] slotRows = {R.id.row_key_sk2, R.id.row_key_sk3, R.id.row_key_ch_plus, R.id.row_key_ch_minus};
        for (int slot = 0; slot < slotRows.length; slot++) {
            View row = findViewById(slotRows[slot]);
            if (row != null) {
                // HytRuleEditClickListener mode 6 reads the slot from the tag.
                row.setTag(slot);
                row.setOnClickListener(new HytRuleEditClickListener(this, 6));
            }
        }
        setClick(R.id.btn_add_big, new HytRuleEditClickListener(this, 7));
        setClick(R.id.btn_add_small, new HytRuleEditClickListener(this, 8));

        // refreshUi, called at the end of onCreate, detaches these three listeners and installs
        // modes 6, 4 and 5 on the same switches, so modes 0 to 2 are only attached until then.
        if (shortcutSwitch != null) shortcutSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 0));
        if (bringFrontSwitch != null) bringFrontSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 1));
        if (dispatchSwitch != null) dispatchSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 2));
        SwitchCompat gainSwitch = findViewById(R.id.sw_audio_gain);
        if (gainSwitch != null) {
            // Checked before the listener is attached, so restoring the stored state does not fire
            // mode 3.
            gainSwitch.setChecked(rule.audioGainEnabled);
            gainSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 3));
        }
        SeekBar gainBar = findViewById(R.id.seek_audio_gain);
        if (gainBar != null) {
            // Progress 0-200 is 100-300 %.
            gainBar.setMax(200);
            // For example, a stored 150 % gives progress 50, and the maximum of 200 is 300 %.
            gainBar.setProgress(rule.audioGainPercent - 100);
            gainBar.setOnSeekBarChangeListener(new GainSeekBarListener(this, 2));
        }
        if (audioGainText != null) audioGainText.setText(rule.audioGainPercent + "%");

        EditText separator = findViewById(R.id.et_display_separator);
        if (separator != null) {
            // Text is set before the watcher is added, so filling in the stored separator does not
            // reach PocTitleWatcher.
            separator.setText(rule.displaySeparator);
            separator.addTextChangedListener(new PocTitleWatcher(this, 1));
        }

        // Each of these four sections starts collapsed until its header is tapped.
        setupCollapsible(R.id.header_shortcut, R.id.content_shortcut, R.id.arrow_shortcut);
        setupCollapsible(R.id.header_display_order, R.id.content_display_order, R.id.arrow_display_order);
        setupCollapsible(R.id.header_led, R.id.led_panel, R.id.arrow_led);
        setupCollapsible(R.id.header_audio_gain, R.id.content_audio_gain, R.id.arrow_audio_gain);

        // Built once from the rule; refreshUi does not rebuild them, because each row keeps its
        // value current itself through bindChoice.
        buildTalkModePanel();
        buildLedPanel();
        refreshUi();
    }

    /**
     * A view missing from the layout is skipped without error.
     */
    private void setClick(int id, View.OnClickListener listener) {
        View v = findViewById(id);
        if (v != null) v.setOnClickListener(listener);
    }

    /** A header toggles its content; the content starts hidden. */
    private void setupCollapsible(int headerId, int contentId, int arrowId) {
        View header = findViewById(headerId);
        View content = findViewById(contentId);
        TextView arrow = findViewById(arrowId);
        // If any of the three views is missing, the content keeps its layout visibility and the
        // header gets no listener.
        if (header == null || content == null || arrow == null) return;
        content.setVisibility(View.GONE);
        header.setOnClickListener(new ActionClickListener(9, content, arrow));
    }

    /** One row: a label and a value that opens a single-choice dialog for the selector. */
    private TextView addChoiceRow(LinearLayout panel, String label, int[] values, int current,
                                  String[] names, app.rule.OptionSelector selector) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, 8, 0, 8);
        TextView name = new TextView(this);
        name.setText(label);
        name.setTextColor(getResources().getColor(R.color.hyt_text));
        // Zero width with weight 1 lets the label take the free space, which pushes the value to
        // the right end of the row.
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView value = new TextView(this);
        int idx = 0;
        // If several entries match, the last one wins; if none matches, idx stays 0, so for
        // example a stored talk mode of 5 shows the first name while the dialog still receives 5
        // as current.
        for (int i = 0; i < values.length; i++) if (values[i] == current) idx = i;
        value.setText(names[idx]);
        value.setTextColor(getResources().getColor(R.color.hyt_accent));
        value.setFocusable(true);
        value.setClickable(true);
        bindChoice(value, values, current, label, names, selector);
        row.addView(value);
        panel.addView(row);
        return value;
    }

    /** The dialog preselects current; a choice binds the row again with the value chosen. */
    private void bindChoice(TextView value, int[] values, int current, String label, String[] names,
                            app.rule.OptionSelector selector) {
        // After the selector stores v, the row is bound again so that the next dialog preselects v
        // instead of the value the row was built with.
        value.setOnClickListener(new EditActionClickListener(this, values, current, label, names, v -> {
            selector.onIntChanged(v);
            bindChoice(value, values, v, label, names, selector);
        }, value));
    }

    /**
     * removeAllViews makes a repeated call replace the rows instead of adding a second set.
     */
    private void buildTalkModePanel() {
        LinearLayout panel = findViewById(R.id.talk_mode_panel);
        if (panel == null) return;
        panel.removeAllViews();
        addChoiceRow(panel, "讲话时大字", TALK_MODE_VALUES, rule.talkingDisplayBig, TALK_BIG_NAMES, new RuleEditCallback(this, 2));
        addChoiceRow(panel, "讲话时小字", TALK_MODE_VALUES, rule.talkingDisplaySmall, TALK_SMALL_NAMES, new RuleEditCallback(this, 3));
    }

    private void buildLedPanel() {
        LinearLayout panel = findViewById(R.id.led_panel);
        if (panel == null) return;
        panel.removeAllViews();
        String[] names = {"发射", "接收", "空闲"};
        // The LedConfig objects are the rule's own, so each ValueSetter writes straight into the
        // rule; together with the three names this gives nine rows, three per light.
        LedConfig[] leds = {rule.txLed, rule.rxLed, rule.idleLed};
        for (int i = 0; i < leds.length; i++) {
            LedConfig led = leds[i];
            // The ValueSetter mode numbers do not follow field order: 1 writes left, 0 writes
            // middle and 2 writes right, as paired on these three lines.
            addChoiceRow(panel, names[i] + "灯 · 主灯", LED_COLOR_VALUES, led.left, LED_COLOR_NAMES, new ValueSetter(led, 1));
            addChoiceRow(panel, names[i] + "灯 · 副灯", LED_COLOR_VALUES, led.middle, LED_COLOR_NAMES, new ValueSetter(led, 0));
            addChoiceRow(panel, names[i] + "灯 · 模式", LED_MODE_VALUES, led.right, LED_MODE_NAMES, new ValueSetter(led, 2));
        }
    }

    /** Renders the rule into the views; the switches are set with their listeners detached. */
    public final void refreshUi() {
        if (rule == null) return;
        if (targetView != null) {
            // A non-empty targetName wins over the package; when both are null or empty the view
            // shows 未选择.
            String t = (rule.targetName != null && !rule.targetName.isEmpty()) ? rule.targetName : rule.targetPackage;
            targetView.setText(t == null || t.isEmpty() ? "未选择" : t);
        }
        if (pttKeyView != null) {
            // In the HYT edition the fixed label is shown and pttKeycode is not displayed.
            if (!legacyKeyMode) {
                pttKeyView.setText("PTT 键 (1001)");
            } else if (rule.pttKeycode > 0) {
                pttKeyView.setText("键码: " + rule.pttKeycode + " (" + KeyEvent.keyCodeToString(rule.pttKeycode) + ")");
            } else {
                pttKeyView.setText("点击录制 PTT 按键");
            }
        }
        if (actionDownView != null) actionDownView.setText("按下: " + rule.actionDown);
        if (actionUpView != null) actionUpView.setText("释放: " + rule.actionUp);
        // Only 1 means the floating window; every other value shows the notification source.
        if (infoSourceView != null) infoSourceView.setText(rule.infoSource == 1 ? "浮窗（悬浮窗）" : "通知栏");
        if (bringFrontSwitch != null) {
            // setChecked with a listener attached would fire it as if the user had toggled the
            // switch, so each switch is detached, set and then given its listener again.
            bringFrontSwitch.setOnCheckedChangeListener(null);
            bringFrontSwitch.setChecked(rule.bringToFront);
            bringFrontSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 4));
        }
        if (bringFrontHintView != null) {
            bringFrontHintView.setText(rule.bringToFront ? "开：规则命中时把目标APP拉到前台" : "关：不改变前台状态");
        }
        if (dispatchSwitch != null) {
            dispatchSwitch.setOnCheckedChangeListener(null);
            dispatchSwitch.setChecked(rule.keyMappingEnabled);
            dispatchSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 5));
        }
        if (shortcutSwitch != null) {
            shortcutSwitch.setOnCheckedChangeListener(null);
            shortcutSwitch.setChecked(rule.shortcutEnabled);
            shortcutSwitch.setOnCheckedChangeListener(new RuleToggleListener(this, 6));
        }
        // These two methods are also public, so other callers can redraw just the shortcut slots
        // or the field lists without touching the rest.
        refreshShortcutSection();
        refreshFieldLists();
    }

    /** Function value of a shortcut slot: 0 SK2, 1 SK3, 2 CH+, 3 CH-. */
    public final int getFunctionKey(int slot) {
        // The default branch covers slot 3 and also any slot outside 0 to 3.
        switch (slot) {
            case 0: return rule.shortcutSk2;
            case 1: return rule.shortcutSk3;
            case 2: return rule.shortcutChPlus;
            default: return rule.shortcutChMinus;
        }
    }

    public final String shortcutLabel(int slot) {
        switch (slot) {
            case 0: return "SK2";
            case 1: return "SK3";
            case 2: return "CH+";
            default: return "CH-";
        }
    }

    private int slotKeycode(int slot) {
        switch (slot) {
            case 0: return rule.shortcutKeycode0;
            case 1: return rule.shortcutKeycode1;
            case 2: return rule.shortcutKeycode2;
            default: return rule.shortcutKeycode3;
        }
    }

    /**
     * Functions are the negative codes -1 to -6; 0 or any other value shows 未设置.
     */
    private static String functionName(int value) {
        switch (value) {
            case -1: return "🔘 功能总开关";
            case -2: return "🔦 打开手电";
            case -3: return "🔋 电量播报";
            case -4: return "📣 卡片播报";
            case -5: return "📷 拍照";
            case -6: return "🎙 录音";
            default: return "未设置";
        }
    }

    public final void refreshShortcutSection() {
        if (rule == null) return;
        // Only the panel is hidden when shortcuts are off; the slot labels below are still
        // rewritten.
        if (shortcutKeysPanel != null) shortcutKeysPanel.setVisibility(rule.shortcutEnabled ? View.VISIBLE : View.GONE);
        int[] keyViews = {R.id.tv_key_sk2, R.id.tv_key_sk3, R.id.tv_key_ch_plus, R.id.tv_key_ch_minus};
        int[] labelViews = {R.id.tv_label_sk2, R.id.tv_label_sk3, R.id.tv_label_ch_plus, R.id.tv_label_ch_minus};
        for (int slot = 0; slot < 4; slot++) {
            TextView label = findViewById(labelViews[slot]);
            // In legacy mode the label shows the slot's keycode even when nothing was recorded,
            // for example "SK2 · 键码 0".
            if (label != null) label.setText(shortcutLabel(slot) + (legacyKeyMode ? " · 键码 " + slotKeycode(slot) : ""));
            TextView key = findViewById(keyViews[slot]);
            if (key != null) key.setText(functionName(getFunctionKey(slot)));
        }
    }

    /** Rebuilds the big and small field lists: a label plus up / down / remove buttons per entry. */
    public final void refreshFieldLists() {
        if (rule == null) return;
        fillFieldList(bigListView, rule.displayBigOrder, true);
        fillFieldList(smallListView, rule.displaySmallOrder, false);
    }

    private void fillFieldList(LinearLayout list, String[] order, boolean big) {
        if (list == null) return;
        list.removeAllViews();
        for (int i = 0; i < order.length; i++) {
            String token = order[i];
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(this);
            label.setTextColor(getResources().getColor(R.color.hyt_text));
            label.setPadding(0, 8, 0, 8);
            // Custom entries carry their text after the five-character "TEXT:" prefix: "TEXT:hi"
            // shows "文字: hi". Only these labels are clickable, and they open the editor for
            // position i.
            if (token.startsWith("TEXT:")) {
                label.setText("文字: " + token.substring(5));
                label.setOnClickListener(new CharEditClickListener(this, big, i, token));
            } else {
                // A token outside FIELD_TOKENS is shown as it is, without a label.
                int idx = Arrays.asList(FIELD_TOKENS).indexOf(token);
                label.setText(idx >= 0 ? FIELD_LABELS[idx] : token);
            }
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            String[] marks = {"↑", "↓", "✕"};
            // Mode 0 is up, 1 down and 2 remove, matching the marks; the position i is fixed when
            // the row is built, so every change to the order has to rebuild the lists to keep
            // positions right.
            for (int mode = 0; mode < 3; mode++) {
                TextView btn = new TextView(this);
                btn.setText(marks[mode]);
                btn.setTextColor(getResources().getColor(R.color.hyt_accent));
                btn.setPadding(16, 8, 16, 8);
                btn.setFocusable(true);
                btn.setOnClickListener(new FieldOrderClickListener(this, big, i, mode));
                row.addView(btn);
            }
            list.addView(row);
        }
    }

    /** Moves one entry by delta places; a move past either end is ignored. */
    public final void moveItem(boolean big, int pos, int delta) {
        if (rule == null) return;
        // The array is copied and the rule's field reassigned, so the array held before is never
        // changed in place.
        String[] order = (big ? rule.displayBigOrder : rule.displaySmallOrder).clone();
        int to = pos + delta;
        // For example pos 0 with delta -1 gives to -1 and returns without redrawing; pos 2 with
        // delta 1 in a three-entry list does the same.
        if (pos < 0 || pos >= order.length || to < 0 || to >= order.length) return;
        String moved = order[pos];
        order[pos] = order[to];
        order[to] = moved;
        if (big) rule.displayBigOrder = order;
        else rule.displaySmallOrder = order;
        refreshFieldLists();
    }

    /** Appends a field; custom text is appended as "TEXT:" and opened for editing at once. */
    public final void showAddFieldDialog(final boolean big) {
        if (rule == null) return;
        new AlertDialog.Builder(this)
                .setTitle(big ? "添加大字字段" : "添加小字字段")
                .setItems(FIELD_LABELS, (dialog, which) -> {
                    // The list is copied from the current array, then a new array replaces the
                    // rule's field.
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(big ? rule.displayBigOrder : rule.displaySmallOrder));
                    list.add(FIELD_TOKENS[which]);
                    String[] order = list.toArray(new String[0]);
                    if (big) rule.displayBigOrder = order;
                    else rule.displaySmallOrder = order;
                    refreshFieldLists();
                    // The custom entry is appended as bare "TEXT:" and its editor is opened at
                    // once for the last position; the view argument is null because no row was
                    // clicked.
                    if (FIELD_TOKENS[which].equals("TEXT:")) {
                        new CharEditClickListener(this, big, order.length - 1, "TEXT:").onClick(null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** A key recorded through the accessibility service: the PTT key or the pending slot's key. */
    public final void onKeyCaptured(int keycode, String name) {
        // Keys that arrive while nothing is being recorded are ignored.
        if (rule == null || bindingState == 0) return;
        if (bindingState == 1) {
            rule.pttKeycode = keycode;
        } else {
            switch (bindingIndex) {
                case 0: rule.shortcutKeycode0 = keycode; break;
                case 1: rule.shortcutKeycode1 = keycode; break;
                case 2: rule.shortcutKeycode2 = keycode; break;
                default: rule.shortcutKeycode3 = keycode; break;
            }
        }
        // Recording stops after one key, so a further key needs a new request.
        bindingState = 0;
        refreshUi();
        Toast.makeText(this, "已录制按键: " + keycode + " (" + name + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A recording left pending would capture the next key on another screen.
        PTTAccessibilityService.clearPendingCallback();
        // Also disarms the local state, so a key delivered after the pause is ignored by
        // onKeyCaptured.
        bindingState = 0;
    }
}
