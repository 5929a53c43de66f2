package app.ui;

import android.view.View;
import android.widget.TextView;

import com.TALSATIA.ptt.ShortcutListActivity;

public final class ShortcutLongClickListener implements View.OnLongClickListener {
    public final ShortcutListActivity activity;

    public final KeyBinding keyBinding;

    public final TextView labelView;

    public ShortcutLongClickListener(ShortcutListActivity host, KeyBinding kb, TextView view) {
        activity = host;
        keyBinding = kb;
        labelView = view;
    }

    /**
     * Returning true consumes the long press, so no normal click fires on release.
     */
    @Override
    public final boolean onLongClick(View v) {
        activity.showTriggerDialog(keyBinding, labelView);
        return true;
    }
}
