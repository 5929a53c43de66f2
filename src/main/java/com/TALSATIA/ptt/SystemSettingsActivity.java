/*
 * Opens the system settings menu: a back button, entries whose listeners receive the sound and
 * display settings activity classes, and a boot-autostart switch. Each view is looked up and wired
 * only when the layout contains it, so a missing id simply leaves that entry inactive.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.TALSATIA.ptt.dream.HytSoundSettingsActivity;

import app.ui.CheckedChangeHandler;
import app.ui.ActionClickListener;
import app.ui.SettingsClickListener;

/**
 * 系统设置页面
 */
public class SystemSettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);

        // 返回按钮
        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new SettingsClickListener(this, 2));

        // 声音设置入口
        View itemSound = findViewById(R.id.item_sound);
        if (itemSound != null) itemSound.setOnClickListener(new ActionClickListener(3, this, HytSoundSettingsActivity.class));

        // 显示设置入口
        View itemDisplay = findViewById(R.id.item_display);
        if (itemDisplay != null) itemDisplay.setOnClickListener(new ActionClickListener(3, this, DisplaySettingsActivity.class));

        // 开机自启开关
        SwitchCompat swBootAutostart = findViewById(R.id.sw_boot_autostart);
        if (swBootAutostart != null) {
            swBootAutostart.setChecked(PttPreferences.isBootAutostartEnabled(this));
            // The switch is set from the stored preference before its listener is attached, so
            // this initial setChecked does not fire CheckedChangeHandler.
            swBootAutostart.setOnCheckedChangeListener(new CheckedChangeHandler(this, 3));
        }
    }
}
