/*
 * Shows the configured key shortcuts as inflated cards and rebuilds the list on every create and
 * resume. Each card's listeners receive the KeyBinding plus the card's key and trigger text views,
 * so they can update that card in place without a full refresh. Key capture goes through a static
 * pending callback on PTTAccessibilityService: startKeyCapture installs a ShortcutUpdateCallback,
 * and onPause and onBackPressed clear it, so no capture stays armed after the screen leaves.
 * Bindings of action type 2 and 3 get extra clickable rows below their card.
 */
package com.TALSATIA.ptt;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.ChoiceClickListener;
import app.ui.ShortcutTriggerListener;
import app.ui.LongClickHandler;
import app.ui.ActionClickListener;
import app.ui.KeyBinding;
import app.ui.KeyOrActionPickListener;
import app.ui.ShortcutLongClickListener;
import app.ui.ShortcutActions;
import app.ui.ToggleClickListener;
import app.ui.ShortcutListButtonListener;
import app.ui.ShortcutUpdateCallback;

import java.util.ArrayList;

public class ShortcutListActivity extends AppCompatActivity {

    /**
     * This is not null-checked anywhere, so the layout must contain container_shortcuts or
     * refreshShortcuts throws.
     */
    public LinearLayout shortcutContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_list);

        shortcutContainer = findViewById(R.id.container_shortcuts);

        TextView btnBack = findViewById(R.id.btn_back);
        // The back and add buttons are also used without null checks, so both ids must exist in
        // the layout.
        btnBack.setOnClickListener(new ShortcutListButtonListener(this, 2));

        TextView btnAdd = findViewById(R.id.btn_add_shortcut);
        btnAdd.setOnClickListener(new ShortcutListButtonListener(this, 3));
        btnAdd.setOnLongClickListener(new LongClickHandler(this, 1));

        // Because onResume also refreshes, the list is built twice when the screen first opens.
        refreshShortcuts();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshShortcuts();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A capture started by startKeyCapture holds this activity and card views, so it is
        // cleared whenever the screen leaves the foreground.
        PTTAccessibilityService.clearPendingCallback();
    }

    @Override
    public final void onBackPressed() {
        // The pending capture is cleared before the default back handling finishes the activity.
        PTTAccessibilityService.clearPendingCallback();
        super.onBackPressed();
    }

    /** 刷新快捷键列表 */
    public final void refreshShortcuts() {
        // Every refresh discards all rows. An empty list shows one placeholder and returns before
        // the loop.
        shortcutContainer.removeAllViews();
        ArrayList<KeyBinding> list = ShortcutActions.loadShortcuts(this);
        if (list.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.empty_shortcuts);
            empty.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
            empty.setTextSize(14);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, 48, 0, 48);
            shortcutContainer.addView(empty);
            return;
        }
        for (KeyBinding sc : list) {
            // 卡片 + 可选子行容器
            LinearLayout wrapper = new LinearLayout(this);
            // The wrapper keeps a card and its optional sub-rows together as a single child of the
            // container.
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // The card is inflated against the wrapper with attachToRoot false, so its XML layout
            // params resolve as LinearLayout params. It is added explicitly further down.
            View card = LayoutInflater.from(this).inflate(R.layout.item_shortcut_card, wrapper, false);

            TextView tvIcon = card.findViewById(R.id.tv_shortcut_icon);
            TextView tvName = card.findViewById(R.id.tv_shortcut_name);
            TextView tvKey = card.findViewById(R.id.tv_shortcut_key);
            TextView tvTrigger = card.findViewById(R.id.tv_shortcut_trigger);
            TextView btnToggle = card.findViewById(R.id.btn_toggle_enabled);
            TextView btnCapture = card.findViewById(R.id.btn_capture_key);
            TextView btnDelete = card.findViewById(R.id.btn_delete_shortcut);

            String icon;
            switch (sc.funcType) {
                case 7:       icon = "📷"; break;
                case 6:       icon = "🔦"; break;
                case 9:       icon = "🔌"; break;
                case 3:
                    // The type 3 icon follows the current reuse mode. That mode is used directly
                    // as an index into modeIcons, so it must lie within that array.
                    int reuseMode = ShortcutActions.getReuseMode(PttApplication.instance);
                    icon = ShortcutActions.modeIcons[reuseMode];
                    break;
                case 1:       icon = "🔄"; break;
                case 2:       icon = "📱"; break;
                default:      icon = "❓"; break;
            }
            tvIcon.setText(icon);
            tvName.setText(sc.getFuncTypeLabel());

            if (sc.keyCode == 0 && sc.keyCode == 0) {
                // A key code of 0 is treated as unset and invites the user to tap to set it.
                tvKey.setText("点击设置");
            } else {
                tvKey.setText(KeyBinding.keyCodeName(sc.keyCode));
            }

            String triggerLabel;
            // Trigger codes 1, 2 and 3 map to double, triple and long press. Anything else,
            // including 0, shows single tap, matching the values offered in showTriggerDialog.
            switch (sc.trigger) {
                case 1: triggerLabel = "双击"; break;
                case 2: triggerLabel = "三击"; break;
                case 3: triggerLabel = "长按"; break;
                default: triggerLabel = "单击"; break;
            }
            tvTrigger.setText(triggerLabel);

            // An enabled binding shows "禁用" in the secondary colour. A disabled one shows "已禁用" in
            // the disabled colour.
            if (sc.enabled) {
                btnToggle.setText("禁用");
                btnToggle.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
            } else {
                btnToggle.setText("已禁用");
                btnToggle.setTextColor(ContextCompat.getColor(this, R.color.disabled_color));
            }

            // The card's listeners all receive the same binding and view references, so a change
            // made through one of them shows up for the others.
            // 点击卡片
            card.setOnClickListener(new KeyOrActionPickListener(this, sc, tvKey, tvTrigger, 0));

            // 捕获按键
            btnCapture.setOnClickListener(new KeyOrActionPickListener(this, sc, tvKey, tvTrigger, 1));

            // 删除
            btnDelete.setOnClickListener(new ActionClickListener(2, this, sc));

            // 长按卡片
            card.setOnLongClickListener(new ShortcutLongClickListener(this, sc, tvTrigger));

            // 启用/禁用切换
            btnToggle.setOnClickListener(new ToggleClickListener(this, sc, btnToggle, 0));

            // The card goes in first, so the type-specific sub-rows always appear beneath it.
            wrapper.addView(card);

            // 类型 2 子行：APP 切换入口
            if (sc.funcType == 2) {
                TextView tvAppSwitchEntry = new TextView(this);
                // The row text reflects the size of the saved app-switch list. For example, three
                // saved entries show "已配置 3 个".
                ArrayList<?> switchList = ShortcutActions.loadAppSwitchList(this);
                if (!switchList.isEmpty()) {
                    tvAppSwitchEntry.setText("📋 管理APP切换列表（已配置 " + switchList.size() + " 个）");
                } else {
                    tvAppSwitchEntry.setText("📋 设置APP切换列表（尚未配置）");
                }
                tvAppSwitchEntry.setTextColor(0xFF4CAF50);
                tvAppSwitchEntry.setTextSize(13);
                // dp values are converted by multiplying by density and truncating to int. For
                // example, 8 dp at density 2.0 gives 16 px.
                int pd = (int)(8 * getResources().getDisplayMetrics().density);
                int pdH = (int)(16 * getResources().getDisplayMetrics().density);
                tvAppSwitchEntry.setPadding(pdH, pd, pdH, pd);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, (int)(6 * getResources().getDisplayMetrics().density),
                        0, (int)(4 * getResources().getDisplayMetrics().density));
                tvAppSwitchEntry.setLayoutParams(lp);
                // If the background cannot be set, the exception is ignored and the row is still
                // added without it.
                try {
                    tvAppSwitchEntry.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_card));
                } catch (Exception ignored) {}
                tvAppSwitchEntry.setClickable(true);
                tvAppSwitchEntry.setFocusable(true);
                tvAppSwitchEntry.setOnClickListener(new ShortcutListButtonListener(this, 0));
                wrapper.addView(tvAppSwitchEntry);
            }

            // 类型 3 子行：当前模式 + 功能键设置入口
            if (sc.funcType == 3) {
                // 第一行：当前模式显示
                TextView tvMode = new TextView(this);
                // The same mode value indexes both modeIcons and modeLabels, so the two arrays
                // must stay parallel and cover every mode.
                int reuseMode = ShortcutActions.getReuseMode(this);
                String curMode = ShortcutActions.modeIcons[reuseMode] + " " + ShortcutActions.modeLabels[reuseMode];
                tvMode.setText("📍 当前模式: " + curMode);
                tvMode.setTextColor(0xFFFF9800);
                tvMode.setTextSize(13);
                int padH = (int)(16 * getResources().getDisplayMetrics().density);
                int padV = (int)(8 * getResources().getDisplayMetrics().density);
                // The vertical padding is half of 8 dp. At density 2.0, padV is 16, so the padding
                // is 8 px at top and bottom.
                tvMode.setPadding(padH, padV / 2, padH, padV / 2);
                LinearLayout.LayoutParams lpMode = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tvMode.setLayoutParams(lpMode);
                wrapper.addView(tvMode);

                // 第二行：功能键设置入口
                TextView tvLaunchEntry = new TextView(this);
                int vUp = PttPreferences.getVolumeUpKeyCode(this);
                int vDown = PttPreferences.getVolumeDownKeyCode(this);
                String vDesc;
                // When both stored codes are 0, the row prompts for setup. Otherwise each positive
                // code goes through KeyEvent.keyCodeToString with the 8-character "KEYCODE_"
                // prefix removed, so KEYCODE_VOLUME_UP becomes VOLUME_UP, and a non-positive code
                // shows "未设置".
                if (vUp == 0 && vDown == 0) {
                    vDesc = "⚙️ 点击设置2个功能键";
                } else {
                    String vUpStr = (vUp > 0) ? KeyEvent.keyCodeToString(vUp) : "未设置";
                    if (vUpStr.startsWith("KEYCODE_")) vUpStr = vUpStr.substring(8);
                    String vDownStr = (vDown > 0) ? KeyEvent.keyCodeToString(vDown) : "未设置";
                    if (vDownStr.startsWith("KEYCODE_")) vDownStr = vDownStr.substring(8);
                    vDesc = "⚙️ 功能键: [" + vUpStr + "] / [" + vDownStr + "]";
                }
                tvLaunchEntry.setText(vDesc);
                tvLaunchEntry.setTextColor(0xFF4CAF50);
                tvLaunchEntry.setTextSize(13);
                int marginTop = (int)(6 * getResources().getDisplayMetrics().density);
                int marginBottom = (int)(4 * getResources().getDisplayMetrics().density);
                // The launch row uses full 8 dp vertical padding, with a 6 dp top margin and a 4
                // dp bottom margin.
                tvLaunchEntry.setPadding(padH, padV, padH, padV);
                LinearLayout.LayoutParams lpLaunch = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lpLaunch.setMargins(0, marginTop, 0, marginBottom);
                tvLaunchEntry.setLayoutParams(lpLaunch);
                try {
                    tvLaunchEntry.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_card));
                } catch (Exception ignored) {}
                tvLaunchEntry.setClickable(true);
                tvLaunchEntry.setFocusable(true);
                tvLaunchEntry.setOnClickListener(new ShortcutListButtonListener(this, 1));
                wrapper.addView(tvLaunchEntry);
            }

            shortcutContainer.addView(wrapper);
        }
    }

    /** 开始等待按键捕获 */
    public final void startKeyCapture(KeyBinding sc, TextView tvKey, TextView tvTrigger) {
        // The callback receives the binding and both views, with the trigger view before the key
        // view. The key view then switches to an orange waiting text until the capture result
        // updates it.
        PTTAccessibilityService.setPendingCallback(
                new ShortcutUpdateCallback(this, sc, tvTrigger, tvKey));

        tvKey.setText("请按下按键…");
        tvKey.setTextColor(0xFFFF5722);
        Toast.makeText(this, "请按下要捕获的按键", Toast.LENGTH_SHORT).show();
    }

    /** 触发方式选择对话框 */
    public final void showTriggerDialog(KeyBinding sc, TextView tvTrigger) {
        // labels and values are parallel arrays. The preselected index is the one whose value
        // equals triggerMode, and an unknown mode falls back to index 0.
        String[] labels = {"单击", "双击", "三击", "长按"};
        int[] values = {0, 1, 2, 3};
        int checkedIdx = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == sc.trigger) { checkedIdx = i; break; }
        }
        // The single-element array is passed to both the choice listener and the OK listener, so
        // both work with the same selected index. Cancel has no listener and only dismisses the
        // dialog.
        final int[] selIdx = {checkedIdx};
        new AlertDialog.Builder(this)
                .setTitle("选择触发方式")
                .setSingleChoiceItems(labels, checkedIdx, new ChoiceClickListener(selIdx, 1))
                .setPositiveButton("确定", new ShortcutTriggerListener(this, selIdx, sc, values, tvTrigger))
                .setNegativeButton("取消", null)
                .show();
    }
}
