package com.TALSATIA.ptt;

import android.os.Bundle;
import android.support.v4.app.AppUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SettingsClickListener;

/**
 * Captures one hardware key. On release, the key code and scan code are stored in PttPreferences
 * and the screen closes.
 */
public class PttKeySetupActivity extends AppCompatActivity {

    public TextView keyCodeView;
    /**
     * -1 means no key-down has been seen yet. Nothing is saved until a down is followed by an up.
     */
    public int pendingKeyCode = -1;
    /**
     * 0 means there is no scan code, and it is then left out of the toast.
     */
    public int pendingScanCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptt_key_setup);

        keyCodeView = findViewById(R.id.tv_key_code);

        // The text view takes focus so that key events reach this window rather than a button.
        if (keyCodeView != null) {
            keyCodeView.setFocusable(true);
            keyCodeView.setFocusableInTouchMode(true);
            keyCodeView.requestFocus();
        }

        TextView saveBtn = findViewById(R.id.btn_save_settings);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new SettingsClickListener(this, 1));
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int scanCode = event.getScanCode();

        // Back closes the screen on key-down and is consumed on both actions, so it can never be
        // captured.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) finish();
            return true;
        }
        // Enter, D-pad and power keys get normal handling and are never captured, so the save
        // button stays reachable and the device can still sleep.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return super.dispatchKeyEvent(event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.dispatchKeyEvent(event);
        }
        if (keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_SLEEP
                || keyCode == KeyEvent.KEYCODE_WAKEUP) {
            return super.dispatchKeyEvent(event);
        }

        String action = event.getAction() == KeyEvent.ACTION_UP ? getString(R.string.key_action_up)
                : (event.getAction() == KeyEvent.ACTION_DOWN ? getString(R.string.key_action_down) : String.valueOf(event.getAction()));
        String keyName = KeyEvent.keyCodeToString(event.getKeyCode());
        StringBuilder info = new StringBuilder();
        info.append(action).append(" keyCode=").append(event.getKeyCode()).append(" (").append(keyName).append(")");
        if (event.getScanCode() > 0) info.append(" scanCode=").append(event.getScanCode());
        if (event.getDeviceId() > 0) info.append(" deviceId=").append(event.getDeviceId());
        // Only key-down records the key. An up with no prior down leaves pendingKeyCode at -1 and
        // saves nothing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            pendingKeyCode = event.getKeyCode();
            pendingScanCode = scanCode;
        }

        if (keyCodeView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyCodeView.setText(info.toString());
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                keyCodeView.setText(keyCodeView.getText() + "\n\n" + info);
                // For example, volume up gives a toast with "keyCode=24", plus ", scanCode=N" when
                // N is above 0.
                if (pendingKeyCode >= 0) {
                    PttPreferences.setPttKeyCode(this, pendingKeyCode);
                    PttPreferences.setPttScanCode(this, pendingScanCode);
                    StringBuilder toastMsg = new StringBuilder();
                    toastMsg.append("keyCode=").append(pendingKeyCode);
                    if (pendingScanCode > 0) toastMsg.append(", scanCode=").append(pendingScanCode);
                    Toast.makeText(this, getString(R.string.key_captured, toastMsg.toString()), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        // super is not called, so captured keys skip the views and onKeyDown. Returning false
        // reports them as unhandled.
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = getCurrentFocus();
        // Enter and centre click the focused view, so the save button works from a keypad.
        if (focused != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            focused.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Focus is restored after returning, so capture works again.
        if (keyCodeView != null) {
            keyCodeView.requestFocus();
        }
    }
}
