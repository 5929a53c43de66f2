/*
 * Applies a newly captured key code to a shortcut binding. It stores the code and its display
 * name, opens the trigger dialog, shows the key name in the status text in the primary color, and
 * saves the binding.
 */
package app.ui;

import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.ShortcutListActivity;

public final class ShortcutTriggerRunnable implements Runnable {
    public final ShortcutListActivity activity;
    public final int keyCode;
    public final KeyBinding config;
    public final TextView modeText;
    public final TextView statusText;

    public ShortcutTriggerRunnable(ShortcutListActivity activity, int keyCode, KeyBinding config, TextView modeText, TextView statusText) {
        this.activity = activity;
        this.keyCode = keyCode;
        this.config = config;
        this.modeText = modeText;
        this.statusText = statusText;
    }

    @Override
    public void run() {
        ShortcutListActivity activity = this.activity;
        int keyCode = this.keyCode;
        String keyName = KeyBinding.keyCodeName(keyCode);
        KeyBinding config = this.config;
        // The same key code is stored and turned into the display name.
        config.keyCode = keyCode;
        config.keyName = keyName;
        // showTriggerDialog is called before the save at the end, so the new key is already set on
        // config but not yet stored at that point.
        activity.showTriggerDialog(config, modeText);
        TextView statusText = this.statusText;
        statusText.setText(keyName);
        statusText.setTextColor(ContextCompat.getColor(activity, R.color.primary));
        Toast.makeText(activity, "已设置: " + keyName + "，请选择触发方式", Toast.LENGTH_SHORT).show();
        ShortcutActions.updateShortcut(activity, config);
    }
}
