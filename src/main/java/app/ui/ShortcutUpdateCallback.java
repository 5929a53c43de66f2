/*
 * Forwards a captured key for one shortcut card to the UI thread. There, ShortcutTriggerRunnable
 * gets the activity, key code, binding and the card's two TextViews, all captured at construction.
 */
package app.ui;

import android.widget.TextView;

import com.TALSATIA.ptt.ShortcutListActivity;

public final class ShortcutUpdateCallback implements EventCallback {
    public final ShortcutListActivity activity;
    public final KeyBinding binding;
    public final TextView triggerView;
    public final TextView keyView;

    public ShortcutUpdateCallback(ShortcutListActivity shortcutListActivity, KeyBinding keyBinding, TextView triggerView, TextView keyView) {
        this.activity = shortcutListActivity;
        this.binding = keyBinding;
        this.triggerView = triggerView;
        this.keyView = keyView;
    }

    @Override // app.ui.EventCallback
    public final void onEvent(int keyCode, String keyName) {
        KeyBinding binding = this.binding;
        TextView triggerView = this.triggerView;
        TextView keyView = this.keyView;
        ShortcutListActivity shortcutListActivity = this.activity;
        // Posting through runOnUiThread lets the runnable touch the TextViews even if onEvent is
        // called off the main thread. keyName is not passed on.
        shortcutListActivity.runOnUiThread(new ShortcutTriggerRunnable(shortcutListActivity, keyCode, binding, triggerView, keyView));
    }
}
