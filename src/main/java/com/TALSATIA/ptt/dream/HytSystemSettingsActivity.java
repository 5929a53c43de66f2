/*
 * Builds the system settings screen once in onCreate. One helper attaches the same kind of
 * navigation listener to four rows. The back button and the exit row get exit listeners, and a
 * switch shows the stored boot autostart preference. Views absent from the layout are skipped.
 */
package com.TALSATIA.ptt.dream;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.TALSATIA.ptt.DisplaySettingsActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.hyt.HytRuleListActivity;

import app.ui.CheckedChangeHandler;
import app.ui.ActionClickListener;

import app.ptt.ExitClickListener;

/**
 * System settings: rule, sound, display and about entries, exit, and the boot autostart switch.
 */
public class HytSystemSettingsActivity extends AppCompatActivity {

    /**
     * Makes a tap on viewId go through ActionClickListener with target. A missing view is silently
     * ignored, so callers need not check the layout first.
     */
    public final void setNavigationItem(final Class<?> target, final int viewId) {
        final View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(new ActionClickListener(8, this, target));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_system_settings);

        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new ExitClickListener(this, 0));
        }

        setNavigationItem(HytRuleListActivity.class, R.id.item_rule);
        // The row with id item_volume_gain opens the sound settings page, which itself links to
        // TTS and gain, rather than opening the gain page directly.
        setNavigationItem(HytSoundSettingsActivity.class, R.id.item_volume_gain);
        setNavigationItem(DisplaySettingsActivity.class, R.id.item_display);
        setNavigationItem(AboutActivity.class, R.id.item_about);

        View exit = findViewById(R.id.item_exit);
        if (exit != null) {
            exit.setOnClickListener(new ExitClickListener(this, 1));
        }

        SwitchCompat swAutostart = findViewById(R.id.sw_boot_autostart);
        if (swAutostart != null) {
            // The stored state is applied before the listener is attached, so this setChecked does
            // not fire CheckedChangeHandler. Swapping the two lines would run the handler on every
            // screen open.
            swAutostart.setChecked(PttPreferences.isBootAutostartEnabled(this));
            swAutostart.setOnCheckedChangeListener(new CheckedChangeHandler(this, 5));
        }
    }
}
