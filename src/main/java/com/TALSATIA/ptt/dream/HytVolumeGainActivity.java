/*
 * Builds the volume gain settings screen. It loads each control from PttPreferences and attaches
 * listener objects that receive this activity, so the public view fields are how code holding the
 * activity reaches the widgets. onCreate first checks the AUDIO_GAIN feature gate, then looks up
 * views and seeds switches and sliders from stored values, and only afterwards attaches listeners.
 * The session list and the per-stream panels are built in code by refreshSessionOptions and
 * refreshStreamPickers, which clear and rebuild their containers so they can run again.
 * updateStatus reads a shared status string from VolumeGainHelper under that class's lock and
 * pairs it with the microphone status.
 */
package com.TALSATIA.ptt.dream;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;

import app.ui.ToggleClickListener;

import app.feature.Feature;
import app.feature.FeatureGate;

import app.ptt.VolumeGainHelper;
import app.ptt.VolumeGainButtonListener;
import app.ptt.SwitchChangeListener;
import app.ptt.VolumeGainBinding;
import app.ptt.VolumeGainClickListener;
import app.ptt.GainSeekBarListener;
import app.ptt.EqBandSeekBarListener;
import app.ptt.StreamGainSeekBarListener;

import java.util.Locale;

/**
 * HYT 音量增益设置页：总开关 + 增益百分比、Session 选择、各音频流增益、三频段均衡，
 * 以及麦克风自动增益 / 麦克风增益。
 */
public class HytVolumeGainActivity extends AppCompatActivity {

    // 预设的 session ID，其它值视为自定义
    public static final int[] SESSION_IDS = { 0, 1, 2, 3 };

    /**
     * Public so any object holding this activity, such as the listeners built in onCreate, can
     * reach the widgets; each stays null if the layout has no view with that id.
     */
    public SwitchCompat enableSwitch;
    public SeekBar percentBar;
    public SeekBar bassBar, midBar, trebleBar;
    public TextView percentText, statusText;
    public TextView bassText, midText, trebleText;
    public SwitchCompat agcSwitch;
    public SwitchCompat micGainSwitch;
    public SeekBar micGainBar;
    public TextView micGainText;
    /**
     * Rebuilt by refreshSessionOptions; when it is null, both session methods return without doing
     * anything.
     */
    public android.widget.LinearLayout sessionOptions;
    public android.widget.LinearLayout streamsContainer;   // 流音量面板根容器
    // 按 streamType 索引：滑杆行 / 行内的增益文本
    public final android.util.SparseArray<android.view.View> streamRows
            = new android.util.SparseArray<android.view.View>();
    /**
     * Filled together with streamRows in refreshStreamPickers and cleared at its start, so no
     * entry keeps pointing at a view that was removed from the container.
     */
    public final android.util.SparseArray<android.widget.TextView> streamPercentTexts
            = new android.util.SparseArray<android.widget.TextView>();
    // 当前展开的流，-1 = 无
    public int selectedStream = -1;
    public android.widget.LinearLayout customSessionRow;
    public android.widget.EditText customSessionInput;
    public android.widget.TextView customSessionOkButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView: when the gate refuses, the activity finishes and returns
        // at once, so no views are looked up and no listeners are set.
        if (!FeatureGate.requireFeature(
                this, Feature.AUDIO_GAIN)) { finish(); return; }
        setContentView(R.layout.activity_hyt_volume_gain);

        ImageButton btnBack = findViewById(R.id.btn_back);
        // Both back buttons are optional in the layout, and each gets its own listener instance
        // with a different integer argument.
        if (btnBack != null) btnBack.setOnClickListener(new VolumeGainButtonListener(this, 0));
        // 底部的返回按钮
        android.widget.Button btnBackBottom = findViewById(R.id.btn_back_bottom);
        if (btnBackBottom != null) btnBackBottom.setOnClickListener(new VolumeGainButtonListener(this, 1));

        enableSwitch  = findViewById(R.id.sw_enable);
        percentBar    = findViewById(R.id.seek_percent);
        percentText   = findViewById(R.id.tv_percent);
        statusText    = findViewById(R.id.tv_status);
        sessionOptions = findViewById(R.id.ll_session_options);
        customSessionRow   = findViewById(R.id.row_custom_session);
        customSessionInput = findViewById(R.id.et_custom_session);
        customSessionOkButton     = findViewById(R.id.btn_custom_session_ok);
        streamsContainer = findViewById(R.id.ll_streams);
        bassBar   = findViewById(R.id.seek_bass);
        midBar    = findViewById(R.id.seek_mid);
        trebleBar = findViewById(R.id.seek_treble);
        bassText   = findViewById(R.id.tv_bass);
        midText    = findViewById(R.id.tv_mid);
        trebleText = findViewById(R.id.tv_treble);
        agcSwitch = findViewById(R.id.sw_agc);
        micGainSwitch = findViewById(R.id.sw_mic_gain);
        micGainBar = findViewById(R.id.seek_mic_gain);
        micGainText = findViewById(R.id.tv_mic_gain);

        // 麦克风：自动增益 + 麦克风增益
        if (agcSwitch != null) {
            // The stored state is applied before the listener is attached, so this setChecked does
            // not reach the new listener.
            agcSwitch.setChecked(PttPreferences.isAgcEnabled(this));
            agcSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 0));
        }
        if (micGainSwitch != null) {
            boolean on = PttPreferences.isMicGainEnabled(this);
            float value = PttPreferences.getMicGainValue(this);
            micGainSwitch.setChecked(on);
            micGainSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 1));
            if (micGainBar != null) {
                // Slider progress is the gain factor minus 1, in hundredths: a stored 1.5 gives
                // progress 50 and the text "1.5x", and a factor of 1.0 gives progress 0.
                micGainBar.setProgress(Math.round((value - 1.0f) * 100f));
                if (micGainText != null) {
                    micGainText.setText(String.format(Locale.US, "%.1fx", value));
                }
                micGainBar.setOnSeekBarChangeListener(new GainSeekBarListener(this, 0));
            }
        }
        // Called whether or not the mic views exist, after the mic controls have been seeded.
        VolumeGainHelper.applyMicSettings(this);

        // 三个可折叠小节头部：点击切换展开/收起
        setupCollapsibleSection(findViewById(R.id.header_session),
                findViewById(R.id.content_session), findViewById(R.id.arrow_session));
        setupCollapsibleSection(findViewById(R.id.header_streams),
                findViewById(R.id.content_streams), findViewById(R.id.arrow_streams));
        setupCollapsibleSection(findViewById(R.id.header_eq),
                findViewById(R.id.content_eq), findViewById(R.id.arrow_eq));

        // 自定义 session ID 的确定按钮
        if (customSessionOkButton != null) {
            customSessionOkButton.setOnClickListener(new VolumeGainButtonListener(this, 2));
        }

        boolean en = PttPreferences.isVolumeGainEnabled(this);
        int p = PttPreferences.getVolumeGainPercent(this);

        // The stored percent is clamped to 100–500 and shown on the slider as an offset from 100:
        // 250 becomes progress 150, and a stored 80 shows as 100% with progress 0.
        if (p < 100) p = 100;
        else if (p > 500) p = 500;
        enableSwitch.setChecked(en);
        percentBar.setProgress(p - 100);
        percentText.setText(p + "%");

        // Listeners are attached only after setChecked and setProgress, so the initial values are
        // not echoed back through them.
        enableSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 2));
        percentBar.setOnSeekBarChangeListener(new GainSeekBarListener(this, 1));

        // 三频段均衡
        bindGainSlider(bassBar, bassText, PttPreferences.getVolumeGainBass(this),
                new VolumeGainBinding(this, 0));
        bindGainSlider(midBar,  midText,  PttPreferences.getVolumeGainMid(this),
                new VolumeGainBinding(this, 1));
        bindGainSlider(trebleBar, trebleText, PttPreferences.getVolumeGainTreble(this),
                new VolumeGainBinding(this, 2));

        // The dynamic lists are built after the static controls, and updateStatus runs last, after
        // applyMicSettings above, so the status line is filled once the screen is set up.
        refreshSessionOptions();
        refreshStreamPickers();

        updateStatus();
    }

    /**
     * Converts millibels to whole decibels by integer division, which truncates toward zero: 250
     * gives "+2 dB" and -650 gives "-6 dB". 50 gives "+0 dB" because the sign comes from the
     * millibel value, so only exactly 0 gives "0 dB".
     */
    public static String formatDb(int millibels) {
        if (millibels == 0) return "0 dB";
        int db = millibels / 100;
        String sign = millibels > 0 ? "+" : "";
        return sign + db + " dB";
    }

    /**
     * Session 选择器：列出预设 ID 和自定义项，并勾选当前保存的值。
     */
    public final void refreshSessionOptions() {
        // Clears the container first, so each call rebuilds the list from the current preference
        // instead of adding duplicate rows.
        if (sessionOptions == null) return;
        sessionOptions.removeAllViews();
        int cur = PttPreferences.getVolumeGainSession(this);
        int[] sessionIds = SESSION_IDS;
        // A saved value counts as custom when it matches none of the presets: with a saved 7, no
        // preset row is ticked and the last row is ticked and shows 7.
        boolean isCustom = true;
        for (int id : sessionIds) if (id == cur) { isCustom = false; break; }
        for (int sid : sessionIds) {
            // Session 0 gets its own name and note; every other preset uses the generic label.
            String name = sid == 0 ? "全局混音 (Session 0)" : ("Session " + sid);
            String detail = sid == 0 ? "  · 覆盖所有 APP 声音" : "  · 盲试";
            addSessionOption(name + detail, sid == cur,
                    new VolumeGainClickListener(this, sid, 0));
        }
        String customLabel = isCustom
                ? ("自定义 Session ID（当前 " + cur + "）")
                : "自定义 Session ID…";
        // The custom row always comes last and uses the button listener instead of a per-session
        // click listener.
        addSessionOption(customLabel, isCustom, new VolumeGainButtonListener(this, 3));
    }

    public final void addSessionOption(String text, boolean checked,
                                   android.view.View.OnClickListener listener) {
        if (sessionOptions == null) return;
        // Colors and spacing are read on every call; pad12 converts 12 dp to pixels, for example
        // 24 px at density 2.0, and the vertical padding converts 8 dp the same way.
        int textColor = getResources().getColor(R.color.hyt_text);
        int accentColor = getResources().getColor(R.color.hyt_accent);
        float density = getResources().getDisplayMetrics().density;
        int pad12 = (int) (12 * density);

        android.util.TypedValue tv = new android.util.TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);

        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding(pad12, (int) (density * 8), pad12, (int) (density * 8));
        // The ripple background is set only when the theme attribute resolved to a resource id;
        // otherwise the row has no background.
        if (tv.resourceId != 0) row.setBackgroundResource(tv.resourceId);

        // 文字部分 weight=1 占用剩余宽度，对号标在右侧.
        android.widget.TextView label = new android.widget.TextView(this);
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(14);
        row.addView(label, new android.widget.LinearLayout.LayoutParams(
                0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        android.widget.TextView tick = new android.widget.TextView(this);
        tick.setText("✓");
        tick.setTextColor(accentColor);
        tick.setTextSize(16);
        tick.setTypeface(null, android.graphics.Typeface.BOLD);
        // INVISIBLE instead of GONE keeps the tick's width in every row, so the labels line up
        // whether or not a row is selected.
        tick.setVisibility(checked ? android.view.View.VISIBLE :
                android.view.View.INVISIBLE);
        row.addView(tick);

        // The whole row is clickable, not just the label.
        row.setOnClickListener(listener);
        sessionOptions.addView(row);
    }

    public final void updateStatus() {
        if (statusText == null) return;
        String gainStatus;
        // gainStatus is read while holding the VolumeGainHelper class monitor, so the read is
        // ordered with any code that updates it under the same lock; getMicStatus is called
        // outside that lock.
        synchronized (VolumeGainHelper.class) {
            gainStatus = VolumeGainHelper.gainStatus;
        }
        statusText.setText("状态：" + gainStatus
                + " ｜ 采集：" + VolumeGainHelper.getMicStatus());
        statusText.setVisibility(android.view.View.VISIBLE);
    }

    // ===== 可折叠小节（默认折叠） =====

    /**
     * 把"头部 + 内容"绑定成可折叠小节：内容默认隐藏，箭头复位，点击头部由监听器切换。
     */
    public static void setupCollapsibleSection(final android.view.View header,
                                                 final android.view.View content,
                                                 final android.widget.TextView arrow) {
        // If any of the three views is missing, the section keeps the visibility the layout gives
        // it and gets no click handling.
        if (header == null || content == null || arrow == null) return;
        // A one-element array gives the click listener a mutable expanded flag that belongs to
        // this section alone; each call creates its own.
        final boolean[] expanded = { false };
        content.setVisibility(android.view.View.GONE);
        // expanded starts false, so this always resets the arrow to 0 degrees, to match the
        // content hidden just above.
        arrow.setRotation(expanded[0] ? 180f : 0f);
        header.setOnClickListener(new ToggleClickListener(expanded, content, arrow, 1));
    }

    /**
     * 绑定均衡滑杆：进度 = 数值 + 1500，文本显示 dB 值。
     */
    public final void bindGainSlider(SeekBar bar, TextView text, int millibels,
                                 VolumeGainBinding setter) {
        if (bar == null || text == null) return;
        // Progress is offset by 1500 millibels so that negative values fit a slider that starts at
        // 0: -600 gives progress 900 and "-6 dB", and 0 gives 1500.
        bar.setProgress(millibels + 1500);
        text.setText(formatDb(millibels));
        // The listener is given this band's text view and the binding passed in, so one listener
        // class serves all three bands.
        bar.setOnSeekBarChangeListener(new EqBandSeekBarListener(this, text, setter));
    }

    /** 为每个音频流生成名称行（名称 + 当前增益）和默认隐藏的增益滑杆行. */
    private void refreshStreamPickers() {
        if (streamsContainer == null) return;
        streamsContainer.removeAllViews();
        streamRows.clear();
        streamPercentTexts.clear();
        // Resetting these before the rebuild drops references to the old rows and marks no stream
        // as expanded, since every detail row is recreated hidden.
        selectedStream = -1;

        int textColor  = getResources().getColor(R.color.hyt_text);
        int dimColor   = getResources().getColor(R.color.hyt_text_dim);

        float density = getResources().getDisplayMetrics().density;
        int pad12 = (int) (12 * density);
        android.util.TypedValue tv = new android.util.TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);

        // Each stream adds two children in order, the clickable name row and then its hidden
        // slider row, so every slider sits directly below its name.
        for (int stream : VolumeGainHelper.streamTypes) {
            // --- 流名称行 ---
            android.widget.LinearLayout row = new android.widget.LinearLayout(this);
            row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setPadding(pad12, pad12, pad12, pad12);
            if (tv.resourceId != 0) row.setBackgroundResource(tv.resourceId);

            android.widget.LinearLayout labelCol = new android.widget.LinearLayout(this);
            labelCol.setOrientation(android.widget.LinearLayout.VERTICAL);
            labelCol.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            android.widget.TextView nameText = new android.widget.TextView(this);
            nameText.setText(VolumeGainHelper.getStreamName(stream));
            nameText.setTextColor(textColor);
            nameText.setTextSize(16);
            nameText.setTypeface(null, android.graphics.Typeface.BOLD);
            labelCol.addView(nameText);
            android.widget.TextView percentText = new android.widget.TextView(this);
            percentText.setText("增益 " + PttPreferences.getVolumeGainStreamPercent(this, stream) + "%");
            percentText.setTextColor(dimColor);
            percentText.setTextSize(12);
            labelCol.addView(percentText);
            row.addView(labelCol);
            // Both maps are keyed by stream type, with one entry per streamTypes item.
            streamPercentTexts.put(stream, percentText);

            android.widget.ImageView arrow = new android.widget.ImageView(this);
            arrow.setImageResource(R.drawable.ic_arrow_right);
            arrow.setColorFilter(dimColor);
            int arrowSize = (int) (20 * density);
            row.addView(arrow, new android.widget.LinearLayout.LayoutParams(arrowSize, arrowSize));

            // The name row's listener receives the stream type, which is also the key into
            // streamRows and streamPercentTexts.
            row.setOnClickListener(new VolumeGainClickListener(this, stream, 1));
            streamsContainer.addView(row);

            // --- 滑杆行（默认 GONE） ---
            android.widget.LinearLayout detail = new android.widget.LinearLayout(this);
            detail.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            detail.setGravity(android.view.Gravity.CENTER_VERTICAL);
            detail.setPadding(pad12, 0, pad12, pad12);
            detail.setVisibility(android.view.View.GONE);

            android.widget.SeekBar bar = new android.widget.SeekBar(this);
            // 滑杆 0~400 对应流增益 100~500%
            bar.setMax(400);
            int streamPercent = PttPreferences.getVolumeGainStreamPercent(this, stream);
            // For example, a stored 300% gives progress 200 and the label "300%".
            bar.setProgress(streamPercent - 100);
            bar.setProgressTintList(getResources().getColorStateList(R.color.hyt_accent));
            bar.setThumbTintList(getResources().getColorStateList(R.color.hyt_accent));

            android.widget.TextView pctLabel = new android.widget.TextView(this);
            pctLabel.setText(streamPercent + "%");
            pctLabel.setTextColor(textColor);
            pctLabel.setTextSize(18);
            pctLabel.setGravity(android.view.Gravity.END);

            detail.addView(bar, new android.widget.LinearLayout.LayoutParams(
                    0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            detail.addView(pctLabel, new android.widget.LinearLayout.LayoutParams(
                    (int) (64 * density), android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            // Each slider's listener is given that row's own label and stream type.
            bar.setOnSeekBarChangeListener(new StreamGainSeekBarListener(this, pctLabel, stream));
            // Only the slider row is stored by stream type; the name row is reachable only through
            // the container.
            streamRows.put(stream, detail);
            streamsContainer.addView(detail);
        }
    }
}
