/*
 * Shows the device's license binding state and a list of features read from FeatureGate, and turns
 * a scanned QR result into a binding request. onCreate looks up the views, initialises
 * ServiceHolder, wires the three click listeners and draws the status once. onResume redraws the
 * status and schedules pollRunnable on the main-thread handler after 2000 ms; onPause cancels it.
 * A result arriving in onActivityResult under REQ_SCAN is reduced to a token and passed to
 * bindAndActivateWrapperToken. That method starts a BackgroundTask on a new thread with an
 * ActivationCallback, or reports that the manager is not initialised.
 */
package com.TALSATIA.ptt.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ActivationRefreshRunnable;
import androidx.core.view.inputmethod.ActivationCallback;

import com.TALSATIA.ptt.R;

import app.ui.MultiComparator;

import app.feature.ActivationClickListener;
import app.feature.BackgroundTask;
import app.feature.Feature;
import app.feature.FeatureGate;
import app.feature.PeriodicTask;
import app.feature.ServiceHolder;

import org.json.JSONObject;

/**
 * 鉴权激活页：显示绑定 / 激活状态与功能列表，并处理扫码得到的绑定令牌。
 */
public class ActivationActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    public TextView serverText;
    public TextView regStateText;
    public TextView accountText;
    public TextView actStateText;
    public TextView expireText;
    public TextView msgText;
    public TextView componentText;
    public TextView nicknameText;
    public TextView deviceIdText;
    public android.widget.Button bindingButton;
    public android.widget.Button refreshButton;

    /**
     * Request code matched in onActivityResult; results under any other code go only to the
     * superclass.
     */
    private static final int REQ_SCAN = 1001;

    /**
     * Bound to the main looper, so pollRunnable runs on the UI thread and may touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PeriodicTask pollRunnable = new PeriodicTask(0, this);

    @Override
    public final void onResume() {
        super.onResume();
        updateStatusViews();
        // Removing first keeps at most one pending copy of pollRunnable, even if onResume runs
        // again without an onPause in between.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 2000);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels the pending poll so it does not run while the activity is in the background.
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Rebuilds every status line and the feature list from the static FeatureGate.license fields,
     * and can be called repeatedly because the container is emptied before rows are added.
     * regStateText, accountText, actStateText and expireText are used without null checks, so the
     * layout must provide them, unlike the null-checked nickname, device ID and binding button
     * views.
     */
    public final void updateStatusViews() {
        boolean licActive = FeatureGate.license.bound;
        String account   = FeatureGate.license.account;
        String deviceId  = FeatureGate.license.deviceId;

        // ── 已绑定时隐藏绑定按钮 ──
        if (bindingButton != null) bindingButton.setVisibility(licActive ? android.view.View.GONE : android.view.View.VISIBLE);

        // ── 设备注册状态 ──
        regStateText.setText(licActive ? "已绑定" : "未绑定");

        // ── 账号（未绑定时显示 —） ──
        accountText.setText("账号：" + (licActive && account != null && !account.isEmpty() ? account : "—"));

        // ── 绑定者昵称 ──
        if (nicknameText != null) {
            // The nickname line shows the same account string as the account line, with the same
            // fallback.
            String nickname = (licActive && account != null && !account.isEmpty()) ? account : "—";
            nicknameText.setText("绑定者昵称：" + nickname);
        }

        // ── 设备ID ──
        if (deviceIdText != null) {
            String displayDeviceId = (deviceId != null && !deviceId.isEmpty()) ? deviceId : "—";
            deviceIdText.setText("设备ID：" + displayDeviceId);
        }

        // ── 状态 + 颜色（优先使用服务端下发的状态文本，否则按本地状态换算） ──
        String status = FeatureGate.license.label;
        // Example: with no server label, a non-empty deviceId and an expired license, raw becomes
        // "expired" and the label becomes "已过期". With an empty deviceId, raw is "unbound"
        // regardless of expiry.
        if (status == null || status.isEmpty()) {
            String raw;
            if (FeatureGate.license.deviceId.isEmpty()) {
                raw = "unbound";
            } else if (FeatureGate.isLicenseExpired()) {
                raw = "expired";
            } else {
                raw = FeatureGate.license.state;
            }
            // Any state outside the four known strings, including an unrecognised server state,
            // shows as "未激活".
            switch (raw) {
                case "active":  status = "已激活"; break;
                case "expired": status = "已过期"; break;
                case "unbound": status = "未绑定"; break;
                case "trial":   status = "试用中"; break;
                default:        status = "未激活"; break;
            }
        }
        if (status.isEmpty()) status = "未激活";
        int stateColorRes;
        // The colour keys are server-side label texts. Of the locally derived labels, only "已过期"
        // has its own case; the others take the default grey.
        switch (status) {
            case "全功能激活": stateColorRes = R.color.act_permanent; break;
            case "部分功能激活": stateColorRes = R.color.act_formal; break;
            case "基础授权": stateColorRes = android.R.color.darker_gray; break;
            case "基础激活": stateColorRes = android.R.color.darker_gray; break;
            case "期限激活": stateColorRes = R.color.act_formal; break;
            case "试用激活": stateColorRes = R.color.act_trial; break;
            case "永久": stateColorRes = R.color.act_permanent; break;
            case "已过期": stateColorRes = android.R.color.darker_gray; break;
            default:      stateColorRes = android.R.color.darker_gray; break;
        }
        actStateText.setText("激活状态：" + status);
        actStateText.setTextColor(ContextCompat.getColor(this, stateColorRes));

        // ── 到期 ──
        long exp = FeatureGate.license.expireAt;
        // expireAt is in seconds, hence the multiplication by 1000 for Date. For example, 86400
        // formats as one day after the epoch in the device time zone, while zero or a negative
        // value shows "永久".
        expireText.setText("到期：" + (exp > 0
                ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(exp * 1000L))
                : "永久"));

        LinearLayout llFeatures = findViewById(R.id.ll_feature_list);
        // Without the feature container in the layout, only the header lines are updated.
        if (llFeatures == null) return;
        llFeatures.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        int textColor = getResources().getColor(R.color.hyt_text);
        int dimColor = getResources().getColor(R.color.hyt_text_dim);
        int coreColor = getResources().getColor(R.color.feature_core);
        int activeColor = getResources().getColor(R.color.act_permanent);
        int inactiveColor = getResources().getColor(R.color.hyt_text_dim);

        // Loaded before the loop so that coreFeatureIds is current when isCore is computed.
        FeatureGate.loadCoreFeatureIds(this);

        // scope 1 仅在 HYT 版显示，scope 2 仅在非 HYT 版显示，其余始终显示
        java.util.ArrayList<Feature> filtered = new java.util.ArrayList<>();
        for (Feature f : Feature.values()) {
            int scope = f.scope.ordinal();
            // scope is compared by its ordinal position, so reordering the scope enum changes
            // which edition sees a feature.
            boolean c = scope == 1 ? Feature.isHytEdition(this) : scope == 2 ? !Feature.isHytEdition(this) : true;
            if (c) filtered.add(f);
        }

        // 排序值：核心功能 0，可用 1，不可用 2
        java.util.ArrayList<Object[]> sortedItems = new java.util.ArrayList<>();
        for (Feature f : filtered) {
            // 已取到服务端能力表时，只显示表中存在的功能
            if (FeatureGate.capabilityCacheLoaded && !FeatureGate.capabilityCache.containsKey(f.bitIndex)) continue;
            boolean isCore = f.core || FeatureGate.coreFeatureIds.contains(f.bitIndex);
            boolean canUse = f.isAvailable(this);
            // Example: a feature that is core and also available still gets 0, an available
            // non-core feature gets 1 and an unavailable non-core feature gets 2. The value sits
            // at tuple index 3, after the Feature and its two flags.
            int sortOrder = isCore ? 0 : (canUse ? 1 : 2);
            sortedItems.add(new Object[]{f, isCore, canUse, sortOrder});
        }
        java.util.Collections.sort(sortedItems, new MultiComparator(2));

        for (Object[] tuple : sortedItems) {
            Feature f = (Feature) tuple[0];
            boolean isCore = (boolean) tuple[1];
            boolean canUse = (boolean) tuple[2];

            // A cache entry holds the server title at index 0 and the description at index 1. A
            // null or empty slot falls back to the enum's own title or desc.
            String[] sp = FeatureGate.capabilityCache.get(f.bitIndex);
            String title = (sp != null && sp[0] != null && !sp[0].isEmpty()) ? sp[0] : null;
            if (title == null || title.isEmpty()) title = f.title;

            String desc = (sp != null && sp[1] != null && !sp[1].isEmpty()) ? sp[1] : null;
            if (desc == null || desc.isEmpty()) desc = f.desc;

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setPadding(0, (int)(4 * d), 0, 0);

            TextView tvTitle = new TextView(this);
            tvTitle.setText(title);
            tvTitle.setTextColor(textColor);
            tvTitle.setTextSize(14);
            tvTitle.setTypeface(null, android.graphics.Typeface.BOLD);
            // Zero width with weight 1 lets the title take the remaining row width, leaving the
            // tag at its natural size on the right.
            row.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            TextView tvTag = new TextView(this);
            // The tag follows the same precedence as sortOrder: core wins over available.
            if (isCore) {
                tvTag.setText("Core");
                tvTag.setTextColor(coreColor);
            } else if (canUse) {
                tvTag.setText("已激活");
                tvTag.setTextColor(activeColor);
            } else {
                tvTag.setText("未激活");
                tvTag.setTextColor(inactiveColor);
            }
            tvTag.setTextSize(12);
            tvTag.setTypeface(null, isCore || canUse ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            row.addView(tvTag);

            // Each feature adds two children to the container: the title row, then a one-line
            // description truncated with an ellipsis.
            llFeatures.addView(row, new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvDesc = new TextView(this);
            tvDesc.setText(desc);
            tvDesc.setTextColor(dimColor);
            tvDesc.setTextSize(12);
            tvDesc.setMaxLines(1);
            tvDesc.setEllipsize(android.text.TextUtils.TruncateAt.END);
            tvDesc.setPadding(0, 0, 0, (int)(6 * d));
            llFeatures.addView(tvDesc, new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The placeholder depends on the edition-filtered list, not on sortedItems, so it appears
        // only when no feature matches the edition.
        if (filtered.isEmpty()) {
            TextView tvEmpty = new TextView(this);
            tvEmpty.setText("暂无功能");
            tvEmpty.setTextColor(dimColor);
            tvEmpty.setTextSize(12);
            llFeatures.addView(tvEmpty);
        }
    }
    // ────────────────────────────────────────────────────────────────────
    // 二维码扫描回调：QrScanActivity 通过 setResult 返回扫码内容
    // ────────────────────────────────────────────────────────────────────
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or missing intent data is ignored without touching the views.
        if (requestCode == REQ_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String raw = data.getStringExtra("SCAN_RESULT");
            if (raw == null) return;
            // JSON 中带 tok 字段时直接取用，否则使用去除首尾空白的原始内容
            String tok = null;
            // Example: {"tok":"abc"} yields abc exactly as given. Text that is not a JSON object,
            // or an object without tok, is used whole after trimming, so "  abc " also yields abc.
            try {
                JSONObject obj = new JSONObject(raw);
                if (obj.has("tok")) tok = obj.getString("tok");
            } catch (Exception ignored) {}
            if (tok == null) tok = raw.trim();
            // Whitespace-only text ends here with a toast and no request.
            if (tok.isEmpty()) {
                Toast.makeText(this, "未识别到绑定令牌", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "正在绑定…", Toast.LENGTH_SHORT).show();
            if (msgText != null) msgText.setText("正在向服务端提交绑定令牌…");
            bindAndActivateWrapperToken(tok);
        }
    }

    // ─── 初始化视图 ────────────────────────────────────────
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        // 返回按钮
        ImageButton btnBack = findViewById(R.id.btn_back);
        // The three ActivationClickListener instances differ only in the integer passed with the
        // activity: 0 for back, 1 for binding and 2 for refresh.
        if (btnBack != null) btnBack.setOnClickListener(new ActivationClickListener(this, 0));

        // These lookups must come before updateStatusViews, which writes to the fields directly.
        serverText    = findViewById(R.id.tv_server);
        regStateText  = findViewById(R.id.tv_reg_state);
        accountText   = findViewById(R.id.tv_account);
        actStateText  = findViewById(R.id.tv_act_state);
        expireText    = findViewById(R.id.tv_expire);
        msgText       = findViewById(R.id.tv_msg);
        componentText = findViewById(R.id.tv_component);
        nicknameText  = findViewById(R.id.tv_nickname);
        deviceIdText  = findViewById(R.id.tv_device_id);
        bindingButton = findViewById(R.id.btn_binding);
        refreshButton = findViewById(R.id.btn_refresh);

        serverText.setText("https://license.example");
        // componentText is hidden whenever the layout contains it.
        if (componentText != null) componentText.setVisibility(android.view.View.GONE);

        // Initialised before any button can be pressed, since bindAndActivateWrapperToken reads
        // ServiceHolder.INSTANCE.manager.
        ServiceHolder.INSTANCE.init(this);

        // 绑定 / 刷新按钮
        if (bindingButton != null) {
            bindingButton.setOnClickListener(new ActivationClickListener(this, 1));
        }
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new ActivationClickListener(this, 2));
        }
        updateStatusViews();
    }

    /** 提交绑定令牌：授权管理器未初始化时直接提示，否则在后台线程提交 */
    private void bindAndActivateWrapperToken(String bindToken) {
        Activity self = this;
        ServiceHolder sh = ServiceHolder.INSTANCE;
        // The callback is created before the manager check but is only handed to the
        // BackgroundTask. On the failure path, a refresh runnable with arguments -1 and 1 is
        // posted to the UI thread instead.
        ActivationCallback cb = new ActivationCallback(self);
        if (sh.manager == null) {
            Toast.makeText(self, "授权管理器未初始化", Toast.LENGTH_SHORT).show();
            if (msgText != null) msgText.setText("授权管理器未初始化");
            runOnUiThread(new ActivationRefreshRunnable(-1, 1, self));
            return;
        }
        // Each submission runs on a fresh thread, so the UI thread is not blocked and repeated
        // scans start separate threads.
        new Thread(new BackgroundTask(sh, bindToken, cb, 1)).start();
    }

}
