/*
 * Screen for adding or editing one broadcast action pair. It reads the mode, index and four old
 * values from the launching intent, fills the title and the four text fields, and hands save and
 * cancel clicks to ActionEditClickListener. Back, Enter and DPAD-centre keys are handled by hand
 * so the screen works with a remote or keypad.
 */
package com.TALSATIA.ptt;

import android.os.Bundle;
import android.support.v4.app.AppUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActionEditClickListener;

public class ActionEditActivity extends AppCompatActivity {
    public int index;
    public String mode;

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_action_edit);
            this.mode = getIntent().getStringExtra("mode");
            // A missing index extra becomes -1, so the listeners can tell that no index was supplied.
            this.index = getIntent().getIntExtra("index", -1);
            String oldDown = getIntent().getStringExtra("old_down");
            String oldUp = getIntent().getStringExtra("old_up");
            String oldVendor = getIntent().getStringExtra("old_vendor");
            String oldDesc = getIntent().getStringExtra("old_desc");
            TextView titleView = findViewById(R.id.tv_title);
            TextView subtitleView = findViewById(R.id.tv_subtitle);
            // Any mode beginning with "edit_" shows the edit title; a null mode or any other value
            // shows the add title.
            if (mode != null && mode.startsWith("edit_")) {
                titleView.setText("✏️ 修改广播Action");
                subtitleView.setText("修改广播Action的按下和松开动作");
            } else {
                titleView.setText("➕ 添加广播Action");
                subtitleView.setText("添加一个新的广播Action配对");
            }
            EditText etDown = findViewById(R.id.et_action_down);
            EditText etUp = findViewById(R.id.et_action_up);
            EditText etVendor = findViewById(R.id.et_vendor);
            EditText etDesc = findViewById(R.id.et_desc);
            // Each field is filled only when its extra exists, so in add mode the fields stay
            // empty.
            if (oldDown != null) {
                etDown.setText(oldDown);
            }
            if (oldUp != null) {
                etUp.setText(oldUp);
            }
            if (oldVendor != null) {
                etVendor.setText(oldVendor);
            }
            if (oldDesc != null) {
                etDesc.setText(oldDesc);
            }
            // Both buttons share one listener class; the second argument, 0 or 1, is what tells
            // the two clicks apart.
            findViewById(R.id.btn_save_and_back).setOnClickListener(new ActionEditClickListener(this, 0));
            findViewById(R.id.btn_cancel_and_back).setOnClickListener(new ActionEditClickListener(this, 1));
        } catch (Exception e) {
            AppUtils.logError("ActionEdit", "onCreate crash", e);
            Toast.makeText(this, "页面加载失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back always closes the screen, before focus is checked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        View currentFocus = getCurrentFocus();
        // When a text field has focus, keys go to the normal handling so typing and cursor
        // movement still work.
        if (currentFocus instanceof EditText) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // DPAD_CENTER and ENTER click whatever non-text view has focus.
        if (currentFocus != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            currentFocus.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
