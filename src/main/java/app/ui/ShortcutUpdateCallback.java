package app.ui;

import android.widget.TextView;

import com.TALSATIA.ptt.ShortcutListActivity;

/**
 * Forwards each event to a runnable on the activity's UI thread, so the card's views are only
 * changed there.
 */
public final class ShortcutUpdateCallback implements EventCallback {
    public final ShortcutListActivity activity;
    public final KeyBinding binding;
    public final TextView labelView;
    public final TextView actionView;

    public ShortcutUpdateCallback(ShortcutListActivity shortcutListActivity, KeyBinding keyBinding, TextView textView, TextView textView2) {
        this.activity = shortcutListActivity;
        this.binding = keyBinding;
        this.labelView = textView;
        this.actionView = textView2;
    }

    @Override // app.ui.EventCallback
    public final void onEvent(int i, String str) {
        KeyBinding action = this.binding;
        TextView tv1 = this.labelView;
        TextView tvAction = this.actionView;
        int flag = ShortcutListActivity.NO_FLAG;
        ShortcutListActivity shortcutListActivity = this.activity;
        shortcutListActivity.getClass();
        shortcutListActivity.runOnUiThread(new ShortcutTriggerRunnable(shortcutListActivity, i, action, tv1, tvAction));
    }
}
