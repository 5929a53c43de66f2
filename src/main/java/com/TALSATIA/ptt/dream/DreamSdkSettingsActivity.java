/*
 * Builds a scrolling debug screen entirely in code, as a vertical stack of titled cards: device
 * info, capability probing, side-key monitoring, LED, vibration, resource control and an event
 * log. onCreate first asks for any missing camera, vibration and location permissions. It then
 * assembles each card with small helpers that all append to the shared contentLayout. Buttons
 * delegate to listener objects built with this activity, so the public views and methods here,
 * such as appendLog and the key-monitor pair, are the state those objects can reach. Key
 * monitoring follows the lifecycle: onPause detaches the listener, and the monitoring flag records
 * whether one is attached.
 */
package com.TALSATIA.ptt.dream;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.TaskRunnable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.feature.Feature;
import app.feature.FeatureGate;
import app.license.SideKeyManager;
import app.ptt.DreamSdkRegistry;
import app.ptt.DreamSdkClickListener;
import app.ptt.DreamSdkHelper;
import app.ptt.NavBarClickListener;
import app.ptt.SideKeyListener;
import app.ptt.VibrateClickListener;
import app.ui.ActionClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DreamSdkSettingsActivity extends AppCompatActivity {
    /**
     * Parallel to modeValues: the label at index j goes with the value at the same index, and the
     * LED mode buttons are built by walking both arrays together.
     */
    public static final String[] modeNames = {"常亮", "慢闪", "快闪", "呼吸"};
    public static final int[] modeValues = {0, 1, 2, 3};
    public TextView keyStatusView;
    public ScrollView logScroll;
    /**
     * The exact listener instance registered with SideKeyManager, kept so stopKeyMonitor can
     * remove that same object; null whenever monitoring is off.
     */
    public SideKeyListener keyListener;
    /**
     * Vertical parent for every section; addSectionTitle and addSpacer write straight into it, so
     * it must be created before either is called.
     */
    public LinearLayout contentLayout;
    public LinearLayout logContainer;
    public TextView probeResultView;
    /**
     * True only after startKeyMonitor has added keyListener without throwing, and reset by
     * stopKeyMonitor; both methods use it to avoid registering twice or removing nothing.
     */
    public boolean monitoring = false;
    /** Whether monitoring was on when onPause detached it, so onResume starts it again. */
    public boolean resumeMonitoring = false;
    public final ArrayList<String> items = new ArrayList<>();
    /**
     * Locale.US keeps the timestamp digits and separators fixed whatever the device language,
     * giving log lines such as 12:03:07.045.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("DreamSDK 调试面板");
        String[] permissions = {"android.permission.CAMERA", "android.permission.VIBRATE", "android.permission.ACCESS_FINE_LOCATION"};
        ArrayList<String> needRequest = new ArrayList<>();
        for (String p : permissions) {
            // A result other than 0 (PERMISSION_GRANTED) means the permission is still missing, so
            // only those permissions are collected and requested in one batch.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(p);
            }
        }
        if (!needRequest.isEmpty()) {
            // The request is only made when something is missing; the answer arrives in
            // onRequestPermissionsResult below, which takes no action on it.
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), 256);
        }
        ScrollView rootScroll = new ScrollView(this);
        // Fill-viewport stretches the content to at least the screen height when the cards are
        // shorter than the screen.
        rootScroll.setFillViewport(true);
        setContentView(rootScroll);
        this.contentLayout = new LinearLayout(this);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setPadding(dp(16), dp(16), dp(16), dp(32));
        rootScroll.addView(this.contentLayout);
        addSectionTitle("📊 设备状态总览");
        LinearLayout infoCard = createCard();
        addInfoRow(infoCard, "SDK 版本", "v4.7 (com.dream.api)");
        // This value is computed once at creation from DreamSdkHelper.isRealHyteraDevice() and is
        // not refreshed while the screen stays open.
        addInfoRow(infoCard, "SDK 初始化", DreamSdkHelper.isRealHyteraDevice() ? "✅ 已初始化" : "❌ 未初始化");
        addInfoRow(infoCard, "设备型号", Build.BRAND + " / " + Build.MODEL);
        addInfoRow(infoCard, "Android 版本", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        // addInfoRow returns the value TextView, so this placeholder text can later be replaced by
        // the listener that gets snView.
        TextView snView = addInfoRow(infoCard, "设备 SN", "点击「查询SN」获取...");
        Button querySnBtn = new Button(this);
        querySnBtn.setText("查询 SN");
        querySnBtn.setAllCaps(false);
        // The listener receives the SN value view directly, which is how a query result can reach
        // this row.
        querySnBtn.setOnClickListener(new ActionClickListener(5, this, snView));
        infoCard.addView(querySnBtn);
        this.contentLayout.addView(infoCard);
        addSpacer();
        addSectionTitle("🔍 能力探测");
        LinearLayout probeCard = createCard();
        this.probeResultView = new TextView(this);
        this.probeResultView.setTextSize(12.0f);
        this.probeResultView.setTextColor(-10395295);
        this.probeResultView.setLineSpacing(0.0f, 1.4f);
        probeCard.addView(this.probeResultView);
        Button probeButton = new Button(this);
        probeButton.setText("执行能力探测");
        probeButton.setAllCaps(false);
        // Each action button gets its own DreamSdkClickListener with a distinct integer code: 0
        // for probing, 1 to 13 for the buttons further down.
        probeButton.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.DETECT_ABILITIES));
        probeCard.addView(probeButton);
        this.contentLayout.addView(probeCard);
        addSpacer();
        addSectionTitle("🎮 按键事件监听");
        LinearLayout keyCard = createCard();
        this.keyStatusView = new TextView(this);
        this.keyStatusView.setText("⏸ 未监听（点击「开始监听」按钮启动）");
        this.keyStatusView.setTextSize(14.0f);
        this.keyStatusView.setTextColor(-9079435);
        this.keyStatusView.setLineSpacing(4.0f, 1.2f);
        this.keyStatusView.setMinHeight(dp(60));
        keyCard.addView(this.keyStatusView);
        LinearLayout btnLayout = new LinearLayout(this);
        // With the width-0, weight-1 params below, the start, stop and clear buttons split the
        // row into equal thirds.
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER);
        Button startBtn = new Button(this);
        startBtn.setText("▶ 开始监听");
        startBtn.setAllCaps(false);
        startBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.KEY_LISTENER_START));
        Button stopBtn = new Button(this);
        stopBtn.setText("⏹ 停止监听");
        stopBtn.setAllCaps(false);
        stopBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.KEY_LISTENER_STOP));
        Button clearKeysBtn = new Button(this);
        clearKeysBtn.setText("清空");
        clearKeysBtn.setAllCaps(false);
        clearKeysBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.LOG_CLEAR));
        // One LayoutParams object is shared by all three buttons; a change to it would affect
        // every one of them.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        btnLayout.addView(startBtn, btnParams);
        btnLayout.addView(stopBtn, btnParams);
        btnLayout.addView(clearKeysBtn, btnParams);
        keyCard.addView(btnLayout);
        TextView keyTip = new TextView(this);
        keyTip.setText("支持按键: PTT(0x3E9) / SOS(0x3EA) / SK1-3 / CH+/P1-3 / 蓝牙按键");
        keyTip.setTextSize(11.0f);
        keyTip.setTextColor(-6381922);
        keyTip.setPadding(0, dp(4), 0, 0);
        keyCard.addView(keyTip);
        this.contentLayout.addView(keyCard);
        addSpacer();
        addSectionTitle("💡 LED 控制");
        // Only the LED card and its trailing spacer depend on the edition and LED feature checks;
        // the heading above is added either way.
        if (Feature.isHytEdition(this) && FeatureGate.isFeatureEnabled(Feature.LED)) {
            LinearLayout ledCard = createCard();
            LinearLayout.LayoutParams smallBtnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout colorRow = new LinearLayout(this);
            colorRow.setOrientation(LinearLayout.HORIZONTAL);
            // colors and colorNames are parallel arrays, so a button's label and the value given
            // to its listener always come from the same index.
            int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.WHITE};
            String[] colorNames = {"红", "绿", "蓝", "黄", "紫", "青", "白"};
            for (int i = 0; i < colors.length; i++) {
                Button btn = new Button(this);
                btn.setText(colorNames[i]);
                btn.setAllCaps(false);
                // Color buttons pass 0 as the last NavBarClickListener argument and the mode
                // buttons below pass 1, so one listener class serves both rows.
                btn.setOnClickListener(new NavBarClickListener(this, colors[i], colorNames[i], 0));
                colorRow.addView(btn, smallBtnParams);
            }
            ledCard.addView(colorRow);
            LinearLayout modeRow = new LinearLayout(this);
            modeRow.setOrientation(LinearLayout.HORIZONTAL);
            // The stop button is added before the loop, so it is always the leftmost entry in the
            // mode row.
            Button stopLedBtn = new Button(this);
            stopLedBtn.setText("⏹ 停止LED");
            stopLedBtn.setAllCaps(false);
            stopLedBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.LED_STOP));
            modeRow.addView(stopLedBtn, smallBtnParams);
            for (int j = 0; j < modeNames.length; j++) {
                Button modeBtn = new Button(this);
                modeBtn.setText(modeNames[j]);
                modeBtn.setAllCaps(false);
                modeBtn.setOnClickListener(new NavBarClickListener(this, modeValues[j], modeNames[j], 1));
                modeRow.addView(modeBtn, smallBtnParams);
            }
            ledCard.addView(modeRow);
            TextView ledTip = new TextView(this);
            ledTip.setText("mode: 0=常亮, 1=慢闪, 2=快闪, 3=呼吸 | color: #RRGGBB | speed: ms");
            ledTip.setTextSize(11.0f);
            ledTip.setTextColor(-6381922);
            ledTip.setPadding(0, dp(4), 0, 0);
            ledCard.addView(ledTip);
            this.contentLayout.addView(ledCard);
            addSpacer();
        }
        addSectionTitle("📳 震动测试");
        LinearLayout vibCard = createCard();
        TextView vibInfo = new TextView(this);
        vibInfo.setText("设备震动（本地实现，不依赖 DreamSDK）");
        vibInfo.setTextSize(13.0f);
        vibInfo.setTextColor(-9079435);
        vibCard.addView(vibInfo);
        LinearLayout vibBtnLayout = new LinearLayout(this);
        vibBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        String[] vibNames = {"短震100ms", "中震300ms", "长震800ms", "脉冲×3", "⏹ 停止"};
        // Parallel to vibNames. The pulse entry carries -1 and the stop entry 0 rather than a
        // length in milliseconds, so VibrateClickListener receives those markers unchanged.
        long[] vibDurations = {100, 300, 800, -1, 0};
        LinearLayout.LayoutParams vibParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        for (int k = 0; k < vibNames.length; k++) {
            Button vibBtn = new Button(this);
            vibBtn.setText(vibNames[k]);
            vibBtn.setAllCaps(false);
            vibBtn.setOnClickListener(new VibrateClickListener(this, vibDurations[k]));
            vibBtnLayout.addView(vibBtn, vibParams);
        }
        vibCard.addView(vibBtnLayout);
        this.contentLayout.addView(vibCard);
        addSpacer();
        addSectionTitle("🛠 资源管理");
        LinearLayout resCard = createCard();
        TextView resInfo = new TextView(this);
        resInfo.setText("设备资源控制（海能达设备专用）");
        resInfo.setTextSize(13.0f);
        resInfo.setTextColor(-9079435);
        resCard.addView(resInfo);
        LinearLayout resLayout1 = new LinearLayout(this);
        resLayout1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams resBtnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        Button openCamBtn = new Button(this);
        openCamBtn.setText("📷 申请相机");
        openCamBtn.setAllCaps(false);
        openCamBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.RES_APPLY));
        Button releaseCamBtn = new Button(this);
        releaseCamBtn.setText("🔓 释放相机");
        releaseCamBtn.setAllCaps(false);
        releaseCamBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.RES_RELEASE));
        Button gpsOnBtn = new Button(this);
        gpsOnBtn.setText("📍 GPS开");
        gpsOnBtn.setAllCaps(false);
        gpsOnBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.GPS_ON));
        Button gpsOffBtn = new Button(this);
        gpsOffBtn.setText("📍 GPS关");
        gpsOffBtn.setAllCaps(false);
        gpsOffBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.GPS_OFF));
        resLayout1.addView(openCamBtn, resBtnParams);
        resLayout1.addView(releaseCamBtn, resBtnParams);
        resLayout1.addView(gpsOnBtn, resBtnParams);
        resLayout1.addView(gpsOffBtn, resBtnParams);
        resCard.addView(resLayout1);
        LinearLayout resLayout2 = new LinearLayout(this);
        resLayout2.setOrientation(LinearLayout.HORIZONTAL);
        Button disableScreenBtn = new Button(this);
        disableScreenBtn.setText("😴 屏幕休眠");
        disableScreenBtn.setAllCaps(false);
        disableScreenBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.SCREEN_SLEEP));
        Button disableHomeOnBtn = new Button(this);
        disableHomeOnBtn.setText("🏠 禁用Home键");
        disableHomeOnBtn.setAllCaps(false);
        disableHomeOnBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.HOME_KEY_ON));
        Button enableHomeOnBtn = new Button(this);
        enableHomeOnBtn.setText("🏠 启用Home键");
        enableHomeOnBtn.setAllCaps(false);
        enableHomeOnBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.HOME_KEY_OFF));
        Button channelHintBtn = new Button(this);
        channelHintBtn.setText("🔔 信道提示开");
        channelHintBtn.setAllCaps(false);
        channelHintBtn.setOnClickListener(new DreamSdkClickListener(this, DreamSdkClickListener.BEEP_TOGGLE));
        resLayout2.addView(disableScreenBtn, resBtnParams);
        resLayout2.addView(disableHomeOnBtn, resBtnParams);
        resLayout2.addView(enableHomeOnBtn, resBtnParams);
        resLayout2.addView(channelHintBtn, resBtnParams);
        resCard.addView(resLayout2);
        TextView resTip = new TextView(this);
        // The tip is shown on every device, whatever the model.
        resTip.setText("注意: GPS/Home键控制仅限部分设备 (PNC380/PNC360S/PNC370SE/MNC360)");
        resTip.setTextSize(11.0f);
        resTip.setTextColor(-6381922);
        resTip.setPadding(0, dp(4), 0, 0);
        resCard.addView(resTip);
        this.contentLayout.addView(resCard);
        addSpacer();
        addSectionTitle("📋 事件日志");
        LinearLayout logCard = createCard();
        this.logScroll = new ScrollView(this);
        // Unlike the root scroll, this one does not stretch its content; the log box keeps the
        // fixed height set below and scrolls inside the page.
        this.logScroll.setFillViewport(false);
        this.logContainer = new LinearLayout(this);
        this.logContainer.setOrientation(LinearLayout.VERTICAL);
        this.logScroll.addView(this.logContainer);
        logCard.addView(this.logScroll);
        // The log area is 40% of the screen height in pixels, truncated to an int; for example, a
        // 2000 px tall display gives an 800 px log box.
        int logHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.4f);
        this.logScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, logHeight));
        LinearLayout logBtnLayout = new LinearLayout(this);
        logBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        logBtnLayout.setGravity(Gravity.END);
        Button clearLogBtn = new Button(this);
        clearLogBtn.setText("清空日志");
        clearLogBtn.setAllCaps(false);
        clearLogBtn.setOnClickListener(new DreamSdkClickListener(this, 13));
        logBtnLayout.addView(clearLogBtn);
        logCard.addView(logBtnLayout);
        this.contentLayout.addView(logCard);
        // INFO has no case in appendLog's color switch, so this first line uses the default color.
        appendLog("INFO", "DreamSdkSettingsActivity 已打开");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating. For example, at
     * density 2.75, dp(16) = 44 and dp(2) = 5.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns an unattached vertical card whose params are full width, height wrapping its
     * content, and 8 dp margins above and below; the caller must add it to contentLayout itself.
     */
    public final LinearLayout createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(-657931);
        card.setPadding(dp(16), dp(12), dp(16), dp(12));
        card.setElevation(dp(2));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dp(8), 0, dp(8));
        card.setLayoutParams(lp);
        return card;
    }

    /**
     * Adds a label/value row to the given parent. The label wraps its text and the value, with
     * width 0 and weight 1, takes the rest of the row. A null value is shown as "--". The value
     * view is returned so callers can update it later.
     */
    public final TextView addInfoRow(LinearLayout parent, String label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(4), 0, dp(4));
        TextView labelView = new TextView(this);
        labelView.setText(label + ": ");
        labelView.setTextSize(14.0f);
        labelView.setTextColor(-10395295);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
        TextView valueView = new TextView(this);
        valueView.setText(value != null ? value : "--");
        valueView.setTextSize(14.0f);
        valueView.setTextColor(-14606047);
        valueView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(labelView);
        row.addView(valueView);
        parent.addView(row);
        return valueView;
    }

    public final void addSectionTitle(String title) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(18.0f);
        tv.setTextColor(-14606047);
        // Passing null keeps the default font family.
        tv.setTypeface(null, Typeface.BOLD);
        tv.setPadding(0, dp(16), 0, dp(4));
        this.contentLayout.addView(tv);
    }

    public final void addSpacer() {
        View spacer = new View(this);
        // A zero-content view that only contributes an 8 dp minimum height of vertical gap between
        // cards.
        spacer.setMinimumHeight(dp(8));
        this.contentLayout.addView(spacer);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Monitoring is restarted only when it was on at the last pause.
        if (this.resumeMonitoring) {
            startKeyMonitor();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaches the key listener whenever the screen leaves the foreground, so key events are
        // not delivered to a paused activity.
        this.resumeMonitoring = this.monitoring;
        stopKeyMonitor();
    }

    /**
     * Creates TextViews and touches the view tree, so it must be called on the main thread; this
     * also keeps the shared SimpleDateFormat, which is not thread-safe, confined to that thread.
     */
    public final void appendLog(String type, String text) {
        String ts = this.timeFormat.format(new Date());
        String full = "[" + ts + "] [" + type + "] " + text;
        TextView tv = new TextView(this);
        tv.setText(full);
        tv.setTextSize(11.0f);
        byte b = -1;
        // The first switch maps the type string to a small code and the second maps that code to a
        // text color. Any type not listed, for example INFO, keeps -1 and falls to the default
        // branch. A null type would throw, since switching on a String dereferences it.
        switch (type) {
            case "ERROR":
                b = 0;
                break;
            case "KEY":
                b = 1;
                break;
            case "VIB":
                b = 2;
                break;
            case "DETECT":
                b = 3;
                break;
            case "LED":
                b = 4;
                break;
            case "RES":
                b = 5;
                break;
        }
        switch (b) {
            case 0:
                tv.setTextColor(-3790808);
                break;
            case 1:
                tv.setTextColor(-15374912);
                break;
            case 2:
                tv.setTextColor(-9823334);
                break;
            case 3:
                tv.setTextColor(-11922292);
                break;
            case 4:
                tv.setTextColor(-1683200);
                break;
            case 5:
                tv.setTextColor(-16750244);
                break;
            default:
                tv.setTextColor(-12434878);
                break;
        }
        tv.setPadding(dp(4), 1, dp(4), 1);
        this.logContainer.addView(tv);
        // keep at most 50 log lines
        if (this.logContainer.getChildCount() > 50) {
            this.logContainer.removeViewAt(0);
        }
        // Posting queues the runnable on the view's message queue, so it runs after this method
        // returns and after the new line has been added to the container.
        this.logScroll.post(new TaskRunnable(6, this));
    }

    /**
     * The early return on monitoring keeps the same listener from being added twice. A missing
     * SideKeyManager shows a toast and leaves monitoring false.
     */
    public final void startKeyMonitor() {
        if (this.monitoring) {
            return;
        }
        try {
            SideKeyManager skm = DreamSdkRegistry.getSideKeyManager();
            if (skm == null) {
                Toast.makeText(this, "SideKeyManager 不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh SideKeyListener is created on each successful start and kept in keyListener for
            // later removal.
            this.keyListener = new SideKeyListener(2, this);
            skm.open();
            skm.listeners.add(this.keyListener);
            // The flag is set only after start() and the listener add have both succeeded; if
            // either throws, the catch below leaves it false and reports the error both as a toast
            // and in the log.
            this.monitoring = true;
            this.keyStatusView.setText("▶ 监听中... 请操作设备按键\n");
            this.keyStatusView.setTextColor(-15374912);
            this.keyStatusView.setTextSize(14.0f);
            Toast.makeText(this, "按键监听已启动", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "启动监听失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            appendLog("ERROR", "启动按键监听失败: " + e.getMessage());
        }
    }

    public final void stopKeyMonitor() {
        // Does nothing unless a listener is currently registered, so repeated calls from onPause
        // are harmless.
        if (!this.monitoring || this.keyListener == null) {
            return;
        }
        try {
            SideKeyManager skm = DreamSdkRegistry.getSideKeyManager();
            if (skm != null && this.keyListener != null) {
                skm.listeners.remove(this.keyListener);
            }
        } catch (Exception e) {
        }
        this.monitoring = false;
        this.keyListener = null;
    }

    /**
     * The color, mode and period arguments are not read here. Any exception from the helper calls
     * becomes a short toast instead of ending the activity.
     */
    public final void stopLed(int color, int mode, int period) {
        try {
            DreamSdkHelper.getInstance();
            DreamSdkHelper.turnOffLed();
        } catch (Exception e) {
            Toast.makeText(this, "LED 控制失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setGpsEnabled(boolean enabled) {
        // When the GPS feature is not available, requireFeature returns false and the method exits
        // before any device call or toast.
        if (!FeatureGate.requireFeature(this, Feature.GPS)) {
            return;
        }
        try {
            Objects.requireNonNull(DreamSdkRegistry.getConfigManager());
            // The toast text depends only on the enabled argument.
            Toast.makeText(this, "GPS " + (enabled ? "开启" : "关闭"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "GPS 控制失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception from the missing config manager becomes a failure toast; otherwise the
     * toast wording is chosen from the allow argument alone.
     */
    public final void setHomeKeyEnabled(boolean allow) {
        try {
            Objects.requireNonNull(DreamSdkRegistry.getConfigManager());
            Toast.makeText(this, "Home键 " + (allow ? "已禁用" : "已启用"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Home键控制失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
