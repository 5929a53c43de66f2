/*
 * Wires a sound settings screen with two back controls and two rows. The back controls are a top
 * image button and a bottom button, each given a BackClickListener with its own integer. The rows
 * open the text-to-speech and volume gain activities through ActionClickListener. Each lookup is
 * null-checked, so a missing view is skipped rather than crashing onCreate.
 */
package com.TALSATIA.ptt.dream;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ui.ActionClickListener;

import ptt.BackClickListener;

/**
 * Sound settings: TTS and volume gain entries.
 */
public class HytSoundSettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_sound_settings);

        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new BackClickListener(this, 0));
        }
        Button btnBackBottom = findViewById(R.id.btn_back_bottom);
        if (btnBackBottom != null) {
            // This is a second listener instance, told apart from the top one only by its integer
            // argument.
            btnBackBottom.setOnClickListener(new BackClickListener(this, 1));
        }

        View tts = findViewById(R.id.item_tts);
        if (tts != null) {
            tts.setOnClickListener(new ActionClickListener(7, this, HytTtsSettingsActivity.class));
        }
        View gain = findViewById(R.id.item_gain);
        if (gain != null) {
            gain.setOnClickListener(new ActionClickListener(7, this, HytVolumeGainActivity.class));
        }
    }
}
