/*
 * Dialog button handler that copies the trimmed down and up texts into the RuleEditActivity's rule
 * and then redraws the screen with refreshViews.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.TALSATIA.ptt.RuleEditActivity;

/**
 * 模式0: 保存输入的 Action 并提示
 * 其他模式: 直接保存输入的 Action
 */
public final class ActionSaveDialogListener implements DialogInterface.OnClickListener {
    public final RuleEditActivity activity;
    public final EditText downText;
    public final EditText upText;
    public final int mode;

    public ActionSaveDialogListener(RuleEditActivity activity, EditText downText, EditText upText, int mode) {
        this.activity = activity; this.downText = downText; this.upText = upText; this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final RuleEditActivity act = activity;
        switch (mode) {
            case 0: {
                // Mode 0 tolerates a missing field: a null EditText leaves that action on the rule
                // unchanged, and a toast confirms the save.
                if (downText != null) act.rule.pttActionDown = downText.getText().toString().trim();
                if (upText != null) act.rule.pttActionUp = upText.getText().toString().trim();
                act.refreshViews();
                Toast.makeText(act, "\u0041\u0063\u0074\u0069\u006F\u006E\u5DF2\u4FDD\u5B58",
                    Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // This branch reads both fields without null checks, so both EditText references
                // must be supplied whenever mode is not 0; no toast is shown.
                act.rule.pttActionDown = downText.getText().toString().trim();
                act.rule.pttActionUp = upText.getText().toString().trim();
                act.refreshViews();
                break;
            }
        }
    }
}
