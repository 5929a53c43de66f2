package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.ActionPickerActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.ShortcutListActivity;

/**
 * actionType fixes the host type and the meaning of arg1 to arg3. Types 0 and 1 expect
 * ShortcutListActivity with (KeyBinding, key TextView, trigger TextView). Any other type expects
 * ActionPickerActivity with three Strings (down action, up action, label). A mismatch throws
 * ClassCastException.
 */
public final class KeyOrActionPickListener implements View.OnClickListener {
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final AppCompatActivity host;
    public final int actionType;

    public KeyOrActionPickListener(AppCompatActivity activity, Object arg1, Object arg2, Object arg3, int type) {
        this.actionType = type;
        this.host = activity;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionType) {
            case 0:
                {
        ShortcutListActivity instance = (ShortcutListActivity) this.host;
        KeyBinding kb = (KeyBinding) this.arg1;
        TextView keyView = (TextView) this.arg2;
        TextView triggerView = (TextView) this.arg3;
        instance.startKeyCapture(kb, keyView, triggerView); }
        break;
            case 1:
                {
        ShortcutListActivity instance = (ShortcutListActivity) this.host;
        KeyBinding kb = (KeyBinding) this.arg1;
        TextView keyView = (TextView) this.arg2;
        TextView triggerView = (TextView) this.arg3;
        instance.startKeyCapture(kb, keyView, triggerView); }
        break;
            default:
                {
        com.TALSATIA.ptt.ActionPickerActivity instance = (com.TALSATIA.ptt.ActionPickerActivity) this.host;
        String downAction = (String) this.arg1;
        String upAction = (String) this.arg2;
        String vendor = (String) this.arg3;
        // Both actions are stored before the activity finishes, so the caller sees them on result.
        PttPreferences.setPttActionDown(instance, downAction);
        PttPreferences.setPttActionUp(instance, upAction);
        Toast.makeText(instance, "已选择: " + vendor, Toast.LENGTH_SHORT).show();
        if (ActionPickerActivity.instance != null) {
            ActionPickerActivity.instance = null;
        }
        instance.setResult(Activity.RESULT_OK);
        instance.finish(); }
        break;
        }
    }
}
