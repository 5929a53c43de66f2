/*
 * Lets the user toggle silent forwarding, foreground forwarding and app launch, turn a mode-switch
 * shortcut on or off, and record the key used for it. onCreate wires each section and switch to
 * ForwardModeClickListener or ForwardModeCheckListener instances, told apart by an index.
 * refreshSwitches then copies the stored PttPreferences values into the switches, and onResume
 * repeats that refresh. While capturingShortcut is true, onKeyDown swallows presses and onKeyUp
 * takes the released key, storing it unless it is reserved. onKeyUp then clears the flag and
 * redraws the key text and the capture row.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ForwardModeCheckListener;
import app.ui.ForwardModeClickListener;

/**
 * 消息转发模式设置页：静默转发/置顶转发/启动应用及切换模式快捷键。
 */
public class ForwardModeActivity extends AppCompatActivity {

    /**
     * Looked up once in onCreate and null if the layout lacks the id, so callers check them for
     * null before use.
     */
    public Switch silentForwardSwitch;
    public Switch foregroundForwardSwitch;
    public Switch launchAppSwitch;
    public Switch modeSwitchShortcutSwitch;
    public android.widget.LinearLayout shortcutCaptureLayout;
    public TextView shortcutKeyValue; // 显示快捷键名称或等待输入提示

    /**
     * True while the screen waits for the next key to become the shortcut; onKeyDown and onKeyUp
     * consume keys only in this state, and onKeyUp always sets it back to false.
     */
    public boolean capturingShortcut = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_mode);

        silentForwardSwitch = findViewById(R.id.switch_silent_forward);
        foregroundForwardSwitch = findViewById(R.id.switch_foreground_forward);
        launchAppSwitch = findViewById(R.id.switch_launch_app);
        modeSwitchShortcutSwitch = findViewById(R.id.switch_mode_switch_shortcut);
        shortcutCaptureLayout = findViewById(R.id.layout_shortcut_capture);
        shortcutKeyValue = findViewById(R.id.tv_shortcut_key_value);

        // 区域1：静默转发（引用 xml android:id）
        LinearLayout silentSection = findViewById(R.id.section_silent_forward);
        if (silentSection != null) {
            // Sections and switches of one area get the same index (0 to 3); the capture button
            // gets 4 and the back button gets 5.
            silentSection.setOnClickListener(new ForwardModeClickListener(this, 0));
        }
        if (silentForwardSwitch != null) {
            silentForwardSwitch.setOnCheckedChangeListener(new ForwardModeCheckListener(this, 0));
        }

        // 区域2：置顶转发（引用 xml android:id）
        LinearLayout foregroundSection = findViewById(R.id.section_foreground_forward);
        if (foregroundSection != null) {
            foregroundSection.setOnClickListener(new ForwardModeClickListener(this, 1));
        }
        if (foregroundForwardSwitch != null) {
            foregroundForwardSwitch.setOnCheckedChangeListener(new ForwardModeCheckListener(this, 1));
        }

        // 区域3：启动应用（引用 xml android:id）
        LinearLayout launchSection = findViewById(R.id.section_launch_app);
        if (launchSection != null) {
            launchSection.setOnClickListener(new ForwardModeClickListener(this, 2));
        }
        if (launchAppSwitch != null) {
            launchAppSwitch.setOnCheckedChangeListener(new ForwardModeCheckListener(this, 2));
        }

        // 区域4：切换模式快捷键开关和快捷键
        LinearLayout modeSwitchShortcutSection = findViewById(R.id.section_mode_switch_shortcut);
        if (modeSwitchShortcutSection != null) {
            modeSwitchShortcutSection.setOnClickListener(new ForwardModeClickListener(this, 3));
        }
        if (modeSwitchShortcutSwitch != null) {
            modeSwitchShortcutSwitch.setOnCheckedChangeListener(new ForwardModeCheckListener(this, 3));
        }
        TextView btnCaptureShortcut = findViewById(R.id.btn_capture_shortcut);
        if (btnCaptureShortcut != null) {
            btnCaptureShortcut.setOnClickListener(new ForwardModeClickListener(this, 4));
        }

        // 返回按钮
        TextView backButton = findViewById(R.id.btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new ForwardModeClickListener(this, 5));
        }

        // This runs after every listener is attached, so setChecked here can fire the check
        // listeners when a stored value differs from the switch's layout state.
        refreshSwitches();
    }

    /**
     * Reads each toggle from PttPreferences, then redraws the shortcut text before the capture
     * row, so a pending capture prompt overwrites the key name and not the other way round.
     */
    public final void refreshSwitches() {
        if (silentForwardSwitch != null) {
            silentForwardSwitch.setChecked(PttPreferences.isSilentForwardEnabled(this));
        }
        if (foregroundForwardSwitch != null) {
            foregroundForwardSwitch.setChecked(PttPreferences.isForegroundForwardEnabled(this));
        }
        if (launchAppSwitch != null) {
            launchAppSwitch.setChecked(PttPreferences.shouldLaunchApp(this));
        }
        if (modeSwitchShortcutSwitch != null) {
            modeSwitchShortcutSwitch.setChecked(PttPreferences.isModeSwitchShortcutEnabled(this));
        }
        updateShortcutText();
        updateCaptureLayout();
    }

    /**
     * The capture row is shown only while the shortcut switch is on and is GONE otherwise, so it
     * takes no space; while capturing, its text is replaced by the press-a-key prompt.
     */
    public final void updateCaptureLayout() {
        if (shortcutCaptureLayout != null && modeSwitchShortcutSwitch != null) {
            boolean enabled = modeSwitchShortcutSwitch.isChecked();
            shortcutCaptureLayout.setVisibility(enabled
                    ? android.view.View.VISIBLE : android.view.View.GONE);
            // 处于捕获状态时显示"请按下..."提示
            if (capturingShortcut) {
                shortcutKeyValue.setText(R.string.mode_switch_shortcut_capturing);
            }
        }
    }

    /**
     * A stored code of 0 means no shortcut and shows the waiting text; any other code is shown by
     * its KeyEvent constant name, e.g. 24 becomes KEYCODE_VOLUME_UP.
     */
    public final void updateShortcutText() {
        if (shortcutKeyValue == null) return;
        int code = PttPreferences.getModeSwitchShortcutKeyCode(this);
        if (code == 0) {
            shortcutKeyValue.setText(R.string.waiting_for_input);
        } else {
            shortcutKeyValue.setText(KeyEvent.keyCodeToString(code));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing here picks up preference changes made while another screen was in front.
        refreshSwitches();
    }

    /** 快捷键按键捕获拦截 */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the down press keeps the key from its default handling, such as Enter clicking
        // the focused view below; the accept or reject decision is made on key up.
        if (capturingShortcut) {
            event.startTracking();
            return true;
        }
        // 对焦按钮回车触发点击
        android.view.View currentFocus = getCurrentFocus();
        // Enter and D-pad centre click whatever view has focus, so the screen can be driven from a
        // keypad without touch.
        if (currentFocus != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)) {
            currentFocus.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 快捷键按键释放捕获 */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key released while capturing ends the capture, accepted or not, so a rejected key
        // means pressing the capture button again to retry.
        if (capturingShortcut) {
            // 方向键、确认、返回、电源和音量键不能用作快捷键
            boolean isUnavailable = keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_POWER
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
            // A rejected key leaves the stored shortcut unchanged and only shows a toast.
            if (isUnavailable) {
                Toast.makeText(this, R.string.shortcut_key_unavailable_title,
                        Toast.LENGTH_SHORT).show();
            } else {
                String name = KeyEvent.keyCodeToString(keyCode);
                // The raw code is what gets stored; keyCodeToString only supplies the toast text,
                // e.g. 131 gives KEYCODE_F1.
                PttPreferences.setModeSwitchShortcutKeyCode(this, keyCode);
                Toast.makeText(this, getString(R.string.mode_switch_shortcut_set, name),
                        Toast.LENGTH_SHORT).show();
            }
            capturingShortcut = false;
            updateShortcutText();
            updateCaptureLayout();
            // Returning true also skips the base onKeyUp, so a Back release during capture does
            // not leave the screen.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
