/*
 * Display settings screen with a navigation-bar switch, a virtual PTT switch and an entry to the
 * POC card settings. Both switches mirror PttPreferences and are re-read in onResume, so they
 * match values changed while the screen was away. On the Hyt edition the POC card entry and the
 * virtual PTT row are hidden. requestOverlayPermission opens the system overlay-permission screen
 * for this app, and falls back to the general screen.
 */
package com.TALSATIA.ptt;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.feature.Feature;
import app.ui.ActionClickListener;
import app.ui.DisplaySettingsClickListener;

public class DisplaySettingsActivity extends AppCompatActivity {

    public SwitchCompat navBarSwitch;
    public SwitchCompat virtualPttSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);

        ImageButton btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new DisplaySettingsClickListener(this, 0));
        }
        View itemPocCard = findViewById(R.id.item_poc_card);
        if (itemPocCard != null) {
            // The listener is given code 1, this activity and the PocCardSettingsActivity class.
            itemPocCard.setOnClickListener(new ActionClickListener(1, this, PocCardSettingsActivity.class));
        }
        if (itemPocCard != null) itemPocCard.setVisibility(Feature.isHytEdition(this) ? View.GONE : View.VISIBLE);

        navBarSwitch = findViewById(R.id.switch_navbar);
        View itemNavBar = findViewById(R.id.item_navbar);
        // The switch is set from the saved value before its row's listener is attached.
        refreshNavBarSwitch();
        if (itemNavBar != null) {
            itemNavBar.setOnClickListener(new DisplaySettingsClickListener(this, 1));
        }

        virtualPttSwitch = findViewById(R.id.switch_virtual_ptt);
        View itemVirtualPtt = findViewById(R.id.item_virtual_ptt);
        // On the Hyt edition the virtual PTT row is hidden and gets no listener or initial
        // refresh, but onResume still sets the hidden switch from the preference.
        if (Feature.isHytEdition(this)) {
            if (itemVirtualPtt != null) itemVirtualPtt.setVisibility(View.GONE);
        } else {
            refreshVirtualPttSwitch();
            if (itemVirtualPtt != null) {
                itemVirtualPtt.setOnClickListener(new DisplaySettingsClickListener(this, 2));
            }
        }
    }

    public final void refreshNavBarSwitch() {
        // Both refresh methods return early when the layout has no such switch.
        if (navBarSwitch == null) return;
        navBarSwitch.setChecked(PttPreferences.isVirtualNavBarEnabled(this));
    }

    public final void refreshVirtualPttSwitch() {
        if (virtualPttSwitch == null) return;
        virtualPttSwitch.setChecked(PttPreferences.isVirtualPttEnabled(this));
    }

    public final void requestOverlayPermission() {
        // Below API 23 overlay permission is granted at install, so nothing is opened there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } catch (Throwable e) {
                // If the screen for this package cannot be opened, the general overlay list is
                // tried without a package URI; a second failure is ignored.
                try {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                } catch (Throwable ignored) { }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        refreshNavBarSwitch();
        refreshVirtualPttSwitch();
    }
}
