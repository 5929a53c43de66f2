/*
 * Builds the label TextView shown before an action input in RuleEditActivity. Mode 1 gives the
 * release label with 16 px of top padding, and any other mode gives the press label; both use 14sp
 * text.
 */
package app.ui;

import android.widget.TextView;

import com.TALSATIA.ptt.RuleEditActivity;

/**
 * RuleEditActivity 中 Action 输入框前的标签 TextView.
 * mode=1: "释放Action:" (带上边距) / 其他: "按下Action:"
 */
public final class ActionLabelView extends TextView {

    public ActionLabelView(RuleEditActivity activity, int mode) {
        super(activity);
        if (mode != 1) {
            setText("\u6309\u4e0bAction:");
            setTextSize(14.0F);
        } else {
            setText("\u91ca\u653eAction:");
            setTextSize(14.0F);
            setPadding(0, 16, 0, 0);
        }
    }
}
