/*
 * Settings screen for capturing two function keys into PttPreferences and toggling the
 * reuse-channel-key beep. The rows and the back button get VolumeChannelClickListener instances
 * told apart by an index, and the switch gets a CheckedChangeHandler. While pendingKeySlot is 1 or
 * 2, onKeyDown stores the next acceptable key press as that slot's code and updates its label.
 * refreshKeyLabels re-reads every value from preferences in onCreate and onResume.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CheckedChangeHandler;
import app.ui.VolumeChannelClickListener;

/**
 * 功能按键设置页。
 * 提供两个可录入的按键槽位（功能键1/功能键2）。
 */
public class VolumeChannelSettingsActivity extends AppCompatActivity {

    public TextView funcKey1CodeView;
    public TextView funcKey2CodeView;
    public Switch timerBeepSwitch;   // 复用通道键提示音开关

    /**
     * 等待捕获的按键目标槽位（0=无, 1=功能键1, 2=功能键2）。
     */
    public int pendingKeySlot = 0;

    /** 将 PttPreferences 中的录入状态显示到对应 TextView */
    public final void refreshKeyLabels() {
        // Slot 1 is stored through the volume-up key-code preference and slot 2 through the
        // volume-down one. A code of 0 or KEYCODE_UNKNOWN shows the not_set text. Otherwise the
        // 8-character "KEYCODE_" prefix is stripped, so KEYCODE_VOLUME_UP displays as VOLUME_UP.
        if (funcKey1CodeView != null) {
            int code = PttPreferences.getVolumeUpKeyCode(this);
            if (code == 0 || code == android.view.KeyEvent.KEYCODE_UNKNOWN) {
                funcKey1CodeView.setText(getString(R.string.not_set));
                funcKey1CodeView.setTextColor(getColor(R.color.primary));
            } else {
                String name = android.view.KeyEvent.keyCodeToString(code);
                if (name.startsWith("KEYCODE_")) name = name.substring(8);
                funcKey1CodeView.setText(name);
                funcKey1CodeView.setTextColor(getColor(R.color.primary));
            }
        }
        if (funcKey2CodeView != null) {
            int code = PttPreferences.getVolumeDownKeyCode(this);
            if (code == 0 || code == android.view.KeyEvent.KEYCODE_UNKNOWN) {
                funcKey2CodeView.setText(getString(R.string.not_set));
                funcKey2CodeView.setTextColor(getColor(R.color.primary));
            } else {
                String name = android.view.KeyEvent.keyCodeToString(code);
                if (name.startsWith("KEYCODE_")) name = name.substring(8);
                funcKey2CodeView.setText(name);
                funcKey2CodeView.setTextColor(getColor(R.color.primary));
            }
        }
        // 复用通道键提示音开关
        if (timerBeepSwitch != null) {
            timerBeepSwitch.setChecked(PttPreferences.isReuseTimerBeepEnabled(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_channel_settings);

        funcKey1CodeView = findViewById(R.id.tv_func_key1_code);
        funcKey2CodeView = findViewById(R.id.tv_func_key2_code);

        TextView btnBack = findViewById(R.id.btn_back);

        // 功能键设置行
        View sectionFuncKey1 = findViewById(R.id.section_func_key1);
        View sectionFuncKey2 = findViewById(R.id.section_func_key2);

        if (sectionFuncKey1 != null) sectionFuncKey1.setOnClickListener(
                new VolumeChannelClickListener(this, 0));
        if (sectionFuncKey2 != null) sectionFuncKey2.setOnClickListener(
                new VolumeChannelClickListener(this, 1));

        if (btnBack != null) btnBack.setOnClickListener(
                new VolumeChannelClickListener(this, 2));

        View sectionKeyDetect = findViewById(R.id.section_key_detect);
        if (sectionKeyDetect != null) sectionKeyDetect.setOnClickListener(
                new VolumeChannelClickListener(this, 3));

        // 复用通道键提示音开关
        timerBeepSwitch = findViewById(R.id.switch_timer_beep);
        // The switch is only bound when the layout contains it. refreshKeyLabels sets its checked
        // state after the listener is attached, so that call reaches the handler whenever the
        // saved value differs from the current state.
        if (timerBeepSwitch != null) {
            timerBeepSwitch.setOnCheckedChangeListener(
                    new CheckedChangeHandler(this, 4));
        }

        // Runs after every view is bound, so the labels and the switch show the saved values from
        // the start.
        refreshKeyLabels();
    }

    /**
     * In capture mode every key press is consumed by returning true. BACK cancels without saving
     * and does not close the activity. HOME, APP_SWITCH, POWER and MUTE are rejected but leave
     * pendingKeySlot set, so the user can press another key.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // 录入模式：把下一个按下的按键保存到当前槽位
        if (pendingKeySlot > 0) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                // BACK 作为取消，不改动任何已保存映射
                pendingKeySlot = 0;
                android.widget.Toast.makeText(this, "已取消按键捕获", android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
            // 系统键无法被捕获，给出提示
            if (keyCode == android.view.KeyEvent.KEYCODE_HOME
                    || keyCode == android.view.KeyEvent.KEYCODE_APP_SWITCH
                    || keyCode == android.view.KeyEvent.KEYCODE_POWER
                    || keyCode == android.view.KeyEvent.KEYCODE_MUTE) {
                android.widget.Toast.makeText(this,
                        "该按键无法被捕获，请使用其他按键", android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
            String name = android.view.KeyEvent.keyCodeToString(keyCode);
            if (name.startsWith("KEYCODE_")) name = name.substring(8);
            if (pendingKeySlot == 1) {
                // Saving updates only this slot's label and colour directly, rather than
                // re-reading all values through refreshKeyLabels.
                PttPreferences.setVolumeUpKeyCode(this, keyCode);
                funcKey1CodeView.setText(name);
                funcKey1CodeView.setTextColor(getColor(R.color.primary));
                android.widget.Toast.makeText(this, "功能键1已设置: " + name,
                        android.widget.Toast.LENGTH_SHORT).show();
            } else if (pendingKeySlot == 2) {
                PttPreferences.setVolumeDownKeyCode(this, keyCode);
                funcKey2CodeView.setText(name);
                funcKey2CodeView.setTextColor(getColor(R.color.primary));
                android.widget.Toast.makeText(this, "功能键2已设置: " + name,
                        android.widget.Toast.LENGTH_SHORT).show();
            }
            // Ends capture after a key is saved, and also for slot values above 2, which save
            // nothing.
            pendingKeySlot = 0;
            return true;
        }
        // 确认键：点击当前获得焦点的视图
        android.view.View currentFocus = getCurrentFocus();
        // Outside capture mode, DPAD_CENTER and ENTER click the focused view, so rows can be
        // activated from a keypad. Other keys fall through to the default handling.
        if (currentFocus != null && ((keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == android.view.KeyEvent.KEYCODE_ENTER))) {
            currentFocus.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads preferences whenever the screen returns to the foreground, so values changed
        // elsewhere show up.
        refreshKeyLabels();
    }
}
