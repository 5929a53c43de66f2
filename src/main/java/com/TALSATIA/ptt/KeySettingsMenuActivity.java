/*
 * Menu screen with two entries, key settings and volume channel, plus a back button, each wired to
 * a KeySettingsMenuClickListener by index 0 to 2. onKeyDown lets Enter or D-pad centre click the
 * focused button, so the menu works from a keypad.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.KeySettingsMenuClickListener;

/**
 * 按键设置菜单页：按键设置 + 音量大小渠道选择两个按键。
 */
public class KeySettingsMenuActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_settings_menu);

        TextView btnKeySettings = findViewById(R.id.btn_ptt_key_settings);
        TextView btnVolumeChannel = findViewById(R.id.btn_volume_channel);
        TextView btnBack = findViewById(R.id.btn_back);

        if (btnKeySettings != null) {
            btnKeySettings.setOnClickListener(new KeySettingsMenuClickListener(this, 0));
        }
        if (btnVolumeChannel != null) {
            btnVolumeChannel.setOnClickListener(new KeySettingsMenuClickListener(this, 1));
        }
        if (btnBack != null) {
            btnBack.setOnClickListener(new KeySettingsMenuClickListener(this, 2));
        }
    }

    /** 对焦按钮回车键触发点击 */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no focused view, or for any other key, the event falls through to the default
        // handling.
        android.view.View currentFocus = getCurrentFocus();
        if (currentFocus != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)) {
            currentFocus.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
