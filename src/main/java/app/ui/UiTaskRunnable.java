/*
 * Carries a code and a text to one of three handlers, picked by which, when run: forward them to
 * an EventCallback, apply a captured key to the rule being edited, or show an activation message
 * and schedule a refresh.
 */
package app.ui;

import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ActivationRefreshRunnable;
import androidx.core.view.inputmethod.ActivationCallback;

import app.feature.ServiceHolder;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.RuleEditActivity;
import com.TALSATIA.ptt.core.ActivationActivity;

/**
 * The value of which decides how target is cast. For 0 it must be an EventCallback, for 1 a
 * RuleEditActivity, and otherwise an ActivationCallback whose activity field is an ActivationActivity.
 */
public final class UiTaskRunnable implements Runnable {
    public final int which;
    public final int code;
    public final String text;
    public final Object target;

    /**
     * The parameter order (text, code, which, target) differs from the field order. Callers must
     * pass the arguments in this order.
     */
    public UiTaskRunnable(String text, int code, int which, Object target) {
        this.which = which;
        this.target = target;
        this.code = code;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.which) {
            case 0: {
                EventCallback eventCallback = (EventCallback) this.target;
                int keyCode = this.code;
                String keyName = this.text;
                // A null callback is skipped silently.
                if (eventCallback != null) {
                    eventCallback.onEvent(keyCode, keyName);
                }
                break;
            }
            case 1: {
                RuleEditActivity ruleEditActivity = (RuleEditActivity) this.target;
                int keyCode = this.code;
                String keyName = this.text;
                // Only in capture mode, set by RuleEditClickListener, is the key written into the
                // rule and the global preference. Otherwise the state is still reset, the views
                // are refreshed and the toast is shown. This branch assumes activity.rule is
                // non-null.
                if (ruleEditActivity.keyState == 1) {
                    ruleEditActivity.rule.pttKeycode = keyCode;
                    PttPreferences.setPttKeyCode(ruleEditActivity, keyCode);
                }
                ruleEditActivity.keyState = 0;
                ruleEditActivity.refreshViews();
                Toast.makeText(ruleEditActivity, "已设置: " + keyName, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                ActivationCallback holder = (ActivationCallback) this.target;
                int resultCode = this.code;
                String str3 = this.text;
                ServiceHolder serviceHolder = ServiceHolder.INSTANCE;
                // A null holder does nothing at all.
                if (holder != null) {
                    ActivationActivity activationActivity = (ActivationActivity) holder.activity;
                    int flag = ActivationActivity.DEFAULT_FLAG;
                    activationActivity.getClass();
                    // Duration 0 is Toast.LENGTH_SHORT. The same text also goes into msgText when
                    // that view exists.
                    Toast.makeText(activationActivity, str3, 0).show();
                    TextView textView2 = activationActivity.msgText;
                    if (textView2 != null) {
                        textView2.setText(str3);
                    }
                    // The refresh runs as a separate UI-thread task, given the result code and
                    // mode 1.
                    activationActivity.runOnUiThread(new ActivationRefreshRunnable(resultCode, 1, activationActivity));
                }
                break;
            }
        }
    }
}
