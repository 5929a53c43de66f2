/*
 * Reacts to the master function switch. Turning it on marks the framework enabled in the activity
 * and then starts it, and turning it off calls disableFramework(true); either way a short toast
 * reports the new state.
 */
package app.ptt;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.TALSATIA.ptt.dream.HytMainActivity;

public final class FunctionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final HytMainActivity activity;

    public FunctionSwitchListener(HytMainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        if (checked) {
            activity.setFrameworkEnabled(true);
            activity.enableFramework();
        } else {
            activity.disableFramework(true);
        }
        String message = checked ? "功能总开关已开启" : "功能总开关已关闭：已释放按键与第三方权限";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
