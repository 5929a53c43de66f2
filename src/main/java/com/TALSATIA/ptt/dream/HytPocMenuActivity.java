/*
 * Sets up a menu screen whose two entries each open another activity and whose back button gets a
 * settings click handler. Every view is looked up by id and wired only if the layout contains it,
 * so a layout without one of them still opens.
 */
package com.TALSATIA.ptt.dream;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.R;

import app.ui.ActionClickListener;
import app.ui.SettingsClickListener;

/**
 * POC menu page: app hosting and blacklist entries, plus a back button.
 */
public class HytPocMenuActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyt_poc_menu);

        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new SettingsClickListener(this, 9));
        }

        View appHosting = findViewById(R.id.item_app_hosting);
        if (appHosting != null) {
            // Both entries share the same listener type and integer argument and differ only in
            // the activity class handed over.
            appHosting.setOnClickListener(new ActionClickListener(6, this, HytPocManageActivity.class));
        }
        View blacklist = findViewById(R.id.item_blacklist);
        if (blacklist != null) {
            blacklist.setOnClickListener(new ActionClickListener(6, this, HytBlacklistActivity.class));
        }
    }
}
