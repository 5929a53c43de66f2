/*
 * Shows the stored push-to-talk key code and the forward target app, refreshing both in onCreate
 * and onResume. The key section and the buttons get KeySettingsClickListener instances, told apart
 * by index. An app picker result with request code 1 replaces the target package and name. A back
 * press is held by a dialog that cannot be dismissed unless an accessibility service from this
 * app's package is enabled.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AccessibilityDialogListener;
import app.ui.KeySettingsClickListener;

/**
 * 按键设置页：录音按键与转发目标应用。
 */
public class KeySettingsActivity extends AppCompatActivity {

    public TextView pttKeyCodeView;
    public TextView targetAppView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_settings);

        pttKeyCodeView = findViewById(R.id.tv_ptt_key_code);
        targetAppView = findViewById(R.id.tv_target_app);

        // 区域1：录音按键设置（引用 xml android:id）
        TextView pttKeySection = findViewById(R.id.section_ptt_key);
        if (pttKeySection != null) {
            pttKeySection.setOnClickListener(new KeySettingsClickListener(this, 0));
        }

        // 区域2：转发目标应用（引用 xml android:id）
        TextView selectAppButton = findViewById(R.id.btn_select_app);
        if (selectAppButton != null) {
            selectAppButton.setOnClickListener(new KeySettingsClickListener(this, 1));
        }

        // 返回按钮（引用 xml android:id）
        TextView backButton = findViewById(R.id.btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new KeySettingsClickListener(this, 2));
        }

        updatePttKeyText();
        updateTargetAppText();
    }

    /** 对焦按钮回车键触发点击 */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        android.view.View currentFocus = getCurrentFocus();
        if (currentFocus != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)) {
            currentFocus.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-reading on resume shows values that changed on another screen.
        updatePttKeyText();
        updateTargetAppText();
    }

    /** The app picker's choice (request 1) becomes the forward target. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both extras are stored as given; getStringExtra returns null for a missing extra.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            PttPreferences.setTargetAppPackage(this, data.getStringExtra("package_name"));
            PttPreferences.setTargetAppName(this, data.getStringExtra("app_name"));
            updateTargetAppText();
        }
    }

    /**
     * Shows the raw code and its constant name on two lines, e.g. 24 appears as 24 over
     * KEYCODE_VOLUME_UP.
     */
    public final void updatePttKeyText() {
        if (pttKeyCodeView == null) return;
        int code = PttPreferences.getPttKeyCode(this);
        String name = KeyEvent.keyCodeToString(code);
        pttKeyCodeView.setText(code + "\n" + name);
    }

    public final void updateTargetAppText() {
        if (targetAppView == null) return;
        String appName = PttPreferences.getTargetAppName(this);
        String appPkg = PttPreferences.getTargetAppPackage(this);
        // A null or empty name falls back to showing the package alone.
        if (appName == null || appName.isEmpty()) {
            targetAppView.setText(appPkg);
        } else {
            targetAppView.setText(appName + "\n" + appPkg);
        }
    }

    @Override
    public final void onBackPressed() {
        // 检查无障碍服务是否已启用，没开就弹窗提醒不准退出
        android.view.accessibility.AccessibilityManager am =
                (android.view.accessibility.AccessibilityManager) getSystemService(
                        android.content.Context.ACCESSIBILITY_SERVICE);
        boolean enabled = false;
        if (am != null) {
            // FEEDBACK_ALL_MASK lists enabled services of every feedback type; a service counts
            // only when its package equals this app's.
            for (android.accessibilityservice.AccessibilityServiceInfo info
                    : am.getEnabledAccessibilityServiceList(
                            android.accessibilityservice.AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
                if (info.getResolveInfo().serviceInfo.packageName.equals(getPackageName())) {
                    enabled = true;
                    break;
                }
            }
        }

        // The dialog cannot be dismissed by back or an outside touch, and returning before super
        // keeps the activity open, so only its two buttons lead anywhere.
        if (!enabled) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("PTT助手需要开启无障碍服务才能正常工作，是否立即前往开启？")
                    .setPositiveButton("去开启", new AccessibilityDialogListener(this, 0))
                    .setNegativeButton("返回首页", new AccessibilityDialogListener(this, 1))
                    .setCancelable(false)
                    .show();
            return;
        }
        super.onBackPressed();
    }
}
