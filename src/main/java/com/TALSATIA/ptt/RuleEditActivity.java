package com.TALSATIA.ptt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.CheckedChangeHandler;
import app.ui.RuleEditClickListener;
import app.ui.RuleEditResultListener;
import app.ui.RuleManager;
import app.ui.Shortcut;

import java.util.UUID;

/**
 * Edits one Shortcut rule. The "rule_id" and "is_new" extras choose between creating a rule and
 * loading a stored one.
 */
public class RuleEditActivity extends AppCompatActivity {

    /**
     * Null only when an existing rule could not be found. Every method checks for that before use.
     */
    public Shortcut rule;
    public boolean isNew;
    public TextView ruleNameView;
    public TextView targetAppView;
    public TextView pttKeyView;
    public TextView actionDownView;
    public TextView actionUpView;
    public SwitchCompat mappingSwitch;

    public ActivityResultLauncher<Intent> targetAppLauncher;
    public ActivityResultLauncher<Intent> keyLauncher;
    public ActivityResultLauncher<Intent> actionDownLauncher;
    public ActivityResultLauncher<Intent> actionUpLauncher;

    /**
     * Reset to 0 whenever the screen pauses or is destroyed.
     */
    public int keyState = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_edit);

        // Launchers must be registered here, before the activity starts; registering later throws.
        targetAppLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new RuleEditResultListener(this, 0));
        keyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new RuleEditResultListener(this, 1));
        actionDownLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new RuleEditResultListener(this, 2));
        actionUpLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new RuleEditResultListener(this, 3));

        ruleNameView = findViewById(R.id.et_rule_name);
        targetAppView = findViewById(R.id.tv_target_app);
        pttKeyView = findViewById(R.id.tv_ptt_key);
        actionDownView = findViewById(R.id.tv_action_down);
        actionUpView = findViewById(R.id.tv_action_up);

        // Each section is null-checked, so a layout without it still loads.
        LinearLayout targetSection = findViewById(R.id.section_target_app);
        if (targetSection != null) {
            targetSection.setOnClickListener(new RuleEditClickListener(this, 0));
        }

        LinearLayout keySection = findViewById(R.id.section_ptt_key);
        if (keySection != null) {
            keySection.setOnClickListener(new RuleEditClickListener(this, 1));
        }

        LinearLayout actionSection = findViewById(R.id.section_action);
        if (actionSection != null) {
            actionSection.setOnClickListener(new RuleEditClickListener(this, 2));
        }

        mappingSwitch = findViewById(R.id.sw_key_mapping);
        if (mappingSwitch != null) {
            mappingSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));
        }

        TextView saveBtn = findViewById(R.id.btn_save);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new RuleEditClickListener(this, 3));
        }

        TextView backBtn = findViewById(R.id.btn_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new RuleEditClickListener(this, 4));
        }

        Intent intent = getIntent();
        String ruleId = intent.getStringExtra("rule_id");
        isNew = intent.getBooleanExtra("is_new", false);

        // A new rule takes the id passed in, or a random UUID when none is given. It is not stored
        // here.
        if (isNew) {
            rule = new Shortcut();
            rule.id = ruleId != null ? ruleId : UUID.randomUUID().toString();
        } else {
            rule = null;
            // The first stored rule whose id equals ruleId is the one edited.
            for (Shortcut r : RuleManager.loadPttRules(this)) {
                if (r.id.equals(ruleId)) {
                    rule = r;
                    break;
                }
            }
            // A missing rule shows a toast and finishes. refreshViews returns at once because rule
            // is null, and return skips the title and name setup.
            if (rule == null) {
                Toast.makeText(this, "规则不存在", Toast.LENGTH_SHORT).show();
                finish();
                refreshViews();
                return;
            }
        }

        TextView title = findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(isNew ? "📝 新建规则" : "📝 编辑规则");
        }

        // The name is prefilled only for existing rules.
        if (!isNew && ruleNameView != null) {
            String ruleName = rule.name;
            if (ruleName != null && !ruleName.isEmpty()) {
                ruleNameView.setText(ruleName);
            }
        }

        refreshViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing on return shows values written by the screens started through the launchers.
        if (rule != null) {
            refreshViews();
        }
    }

    /**
     * Renders rule fields into whichever views exist. It can be called repeatedly.
     */
    public final void refreshViews() {
        if (rule == null) return;

        // The name is filled only while the field is empty, so text the user typed survives
        // onResume.
        if (ruleNameView != null && ruleNameView.getText().toString().isEmpty()) {
            String ruleName = rule.name;
            if (ruleName != null && !ruleName.isEmpty()) {
                ruleNameView.setText(ruleName);
            }
        }

        if (targetAppView != null) {
            String targetName = rule.targetName;
            String targetPkg = rule.targetPackage;
            String displayTarget;
            // Shows the app label first, then the package name, then a placeholder.
            if (targetName != null && !targetName.isEmpty()) {
                displayTarget = targetName;
            } else if (targetPkg != null && !targetPkg.isEmpty()) {
                displayTarget = targetPkg;
            } else {
                displayTarget = "未选择";
            }
            targetAppView.setText(displayTarget);
        }

        if (pttKeyView != null) {
            int keyCode = rule.pttKeycode;
            // 0 (KEYCODE_UNKNOWN) means no key has been captured. 24 shows as "按键码: 24
            // (KEYCODE_VOLUME_UP)".
            if (keyCode == 0) {
                pttKeyView.setText("点击捕获PTT按键");
            } else {
                String keyName = KeyEvent.keyCodeToString(keyCode);
                pttKeyView.setText("按键码: " + keyCode + " (" + keyName + ")");
            }
        }

        if (actionDownView != null) {
            String downAction = rule.pttActionDown;
            String downText = (downAction != null && !downAction.isEmpty()) ? downAction : "未设置";
            actionDownView.setText("按下: " + downText);
        }

        if (actionUpView != null) {
            String upAction = rule.pttActionUp;
            String upText = (upAction != null && !upAction.isEmpty()) ? upAction : "未设置";
            actionUpView.setText("释放: " + upText);
        }

        // setChecked fires the CheckedChangeHandler when the value actually changes.
        if (mappingSwitch != null) {
            mappingSwitch.setChecked(rule.keyMappingEnabled);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        View focusedView = getCurrentFocus();
        // Enter and centre click the focused section or button, so the screen works from a keypad.
        if (focusedView != null) {
            boolean isEnter = keyCode == KeyEvent.KEYCODE_ENTER;
            boolean isCenter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
            if (isEnter || isCenter) {
                focusedView.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the foreground clears any pending accessibility callback and resets keyState.
        // onDestroy repeats both steps.
        PTTAccessibilityService.clearPendingCallback();
        keyState = 0;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PTTAccessibilityService.clearPendingCallback();
        keyState = 0;
    }
}
