/*
 * Shows the saved PTT down and up actions, and labels them with the vendor of the first built-in
 * entry whose down action matches. The labels are refreshed in onCreate and again in every
 * onResume, so changes made on screens opened from here show up on return. Each lifecycle body and
 * the refresh are wrapped in try blocks that log failures through AppUtils.logError. A failure in
 * onCreate also finishes the activity.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.support.v4.app.AppUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import actions.ActionEntry;
import actions.BuiltinActions;

import app.ui.BroadcastMatchClickListener;
import app.ui.LongClickHandler;

public class BroadcastMatchActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sits inside the try, so a layout or view failure is logged and the screen
        // closes instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_broadcast_match);
            setTitle("广播匹配");

            findViewById(R.id.btn_back).setOnClickListener(new BroadcastMatchClickListener(this, 0));

            LinearLayout sectionAction = findViewById(R.id.section_action);
            sectionAction.setOnClickListener(new BroadcastMatchClickListener(this, 1));
            // Tapping the action row and long-pressing it go to different handlers, told apart by
            // their class and code.
            sectionAction.setOnLongClickListener(new LongClickHandler(this, 0));

            refreshCurrentSettings();
        } catch (Exception e) {
            AppUtils.logError("BroadcastMatch", "onCreate crash", e);
            finish();
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            refreshCurrentSettings();
        } catch (Exception e) {
            AppUtils.logError("BroadcastMatch", "onResume crash", e);
        }
    }

    /**
     * Looks up the views again on each call and reads both actions fresh from PttPreferences.
     */
    public final void refreshCurrentSettings() {
        try {
            String actionDown = PttPreferences.getPttActionDown(this);
            String actionUp = PttPreferences.getPttActionUp(this);

            TextView tvVendor = findViewById(R.id.tv_current_action_vendor);
            TextView tvActionDown = findViewById(R.id.tv_action_down);
            TextView tvActionUp = findViewById(R.id.tv_action_up);

            tvActionDown.setText("DOWN: " + actionDown);
            tvActionUp.setText("UP: " + actionUp);

            ActionEntry matched = null;
            // Only the DOWN action is compared. The first matching entry wins, and its vendor is
            // shown as the label. No match shows the custom-action label.
            for (ActionEntry entry : BuiltinActions.DEFAULTS) {
                if (actionDown != null && actionDown.equals(entry.down)) {
                    matched = entry;
                    break;
                }
            }
            tvVendor.setText(matched != null ? matched.vendor : "自定义 Action");
        } catch (Exception e) {
            AppUtils.logError("BroadcastMatch", "loadCurrentSettings crash", e);
        }
    }
}
