/*
 * Applies the trigger chosen in a single-choice dialog to a key binding, saves it and updates the
 * label shown for its mode.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.TALSATIA.ptt.ShortcutListActivity;

public final class ShortcutTriggerListener implements DialogInterface.OnClickListener {
    public final ShortcutListActivity activity;
    public final int[] selection;
    public final KeyBinding config;
    public final int[] modeValues;
    public final TextView modeText;

    public ShortcutTriggerListener(ShortcutListActivity activity, int[] selection, KeyBinding config, int[] modeValues, TextView modeText) {
        this.activity = activity;
        this.selection = selection;
        this.config = config;
        this.modeValues = modeValues;
        this.modeText = modeText;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        int which = selection[0];
        // selection[0] holds the chosen row; a negative value means nothing was picked, and the
        // click changes nothing.
        if (which < 0) return;
        // The row index is mapped through modeValues, so the stored trigger is the value at that
        // row, not the row number itself.
        config.trigger = modeValues[which];
        ShortcutActions.updateShortcut(activity, config);
        String modeName = "单击";
        // Triggers 1, 2 and 3 show "双击" (double), "三击" (triple) and "长按" (long press); any other
        // value keeps "单击" (single). For example, modeValues[which] = 3 shows long press.
        switch (config.trigger) {
            case 1: modeName = "双击"; break;
            case 2: modeName = "三击"; break;
            case 3: modeName = "长按"; break;
        }
        modeText.setText(modeName);
        Toast.makeText(activity, "触发方式已更改", Toast.LENGTH_SHORT).show();
    }
}
