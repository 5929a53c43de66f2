/*
 * Opens a dialog for editing a custom character string for the big or small text of the rule being
 * edited; confirming hands the EditText and the isBig/position pair to TextInputDialogListener,
 * and cancelling closes it without change.
 */
package app.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

public final class CharEditClickListener implements View.OnClickListener {
    public final HytRuleEditActivity activity;
    public final boolean isBig;
    public final int position;
    public final String initialText;

    public CharEditClickListener(HytRuleEditActivity activity, boolean isBig, int position, String initialText) {
        this.activity = activity;
        this.isBig = isBig;
        this.position = position;
        this.initialText = initialText;
    }

    @Override
    public void onClick(View v) {
        final HytRuleEditActivity r = activity;
        // Nothing opens while no rule is loaded.
        if (r.rule == null) return;
        final boolean isBig = this.isBig;
        final int position = this.position;
        EditText et = new EditText(r);
        // The field starts with initialText minus its first five characters; an initialText
        // shorter than five characters makes substring throw.
        et.setText(initialText.substring(5));
        et.setTextColor(0xFFECEFF1);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.0; only the bottom padding is 0.
        int pad = (int) (16 * r.getResources().getDisplayMetrics().density);
        LinearLayout container = new LinearLayout(r);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(pad, pad, pad, 0);
        container.addView(et);

        new AlertDialog.Builder(r)
                .setTitle(isBig ? "编辑大字自定义字符" : "编辑小字自定义字符")
                .setView(container)
                .setPositiveButton("确定", new TextInputDialogListener(r, et, isBig, position))
                .setNegativeButton("取消", null)
                .show();
    }
}
