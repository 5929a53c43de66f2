package app.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.ShortcutListActivity;

/**
 * Handles clicks in the shortcut screen with two behaviors chosen by kind. Kind 0 flips a
 * KeyBinding's enabled flag, persists it and restyles its label. Any other kind flips a shared
 * expanded flag and shows or hides a panel.
 */
public final class ToggleClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object extra;
	public final TextView label;

	public ToggleClickListener(Object target, Object extra, TextView label, int kind) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
		this.label = label;
	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
		case 0: {
			ShortcutListActivity activity = (ShortcutListActivity) target;
			KeyBinding binding = (KeyBinding) extra;
			TextView text = label;
			int colorRes;
			// The flag is flipped on the shared object before it is saved, so the in-memory
			// binding and the stored list agree. The label then shows the action still available,
			// or the disabled state.
			binding.enabled = !binding.enabled;
			ShortcutActions.updateShortcut(activity, binding);
			if (binding.enabled) {
				text.setText("禁用");
				colorRes = R.color.text_secondary;
			} else {
				text.setText("已禁用");
				colorRes = R.color.disabled_color;
			}

			text.setTextColor(ContextCompat.getColor(activity, colorRes));
			String message = binding.enabled ? "快捷键已启用" : "快捷键已禁用";
			Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		default: {
			// target is a one-element boolean array used as a mutable flag; updating its cell lets
			// other holders of the same array see the new state.
			boolean expanded = ((boolean[]) target)[0];
			View panel = (View) extra;
			expanded = !expanded;
			((boolean[]) target)[0] = expanded;
			// The label is rotated 180° while expanded and back to 0° when collapsed.
			panel.setVisibility((expanded) ? View.VISIBLE : View.GONE);
			label.animate().rotation((((boolean[]) target)[0]) ? 180.0F : 0.0F).setDuration(200L)
					.start();
		}
		}
	}

}
