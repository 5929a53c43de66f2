/*
 * Routes the launch to one activity and then finishes itself. An edition override of hyt, touch or
 * standard decides directly. Otherwise a real Hytera device goes to HytMainActivity, a device with
 * a touchscreen goes there with touch_edition set, and any other device goes to MainActivity.
 */
package com.TALSATIA.ptt.dream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.MainActivity;

/** HYT 入口：按版本覆盖设置或硬件检测决定跳转 HYT 版、触摸版或标准版。 */
public class HytEntryActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String override = app.feature.Feature.readEditionOverride(getApplicationContext());
        Intent intent;
        if ("hyt".equals(override)) {
            intent = new Intent(this, HytMainActivity.class);
        } else if ("touch".equals(override)) {
            intent = new Intent(this, HytMainActivity.class);
            intent.putExtra("touch_edition", true);
        } else if ("standard".equals(override)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            // The touchscreen check runs only on non-Hytera devices; if the check fails, touch
            // stays false, which routes to the standard MainActivity.
            boolean realHyt = app.ptt.DreamSdkHelper.checkRealHyteraDevice(getApplicationContext());
            boolean touch = false;
            if (!realHyt) {
                Context ctx = getApplicationContext();
                if (ctx == null) ctx = app.ptt.DreamSdkHelper.appContext;
                if (ctx != null) {
                    try {
                        touch = ctx.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
                    } catch (Exception e) {
                        Log.w("DreamSdkHelper", "触摸屏检测异常: " + e.getMessage());
                    }
                }
            }
            if (realHyt) {
                intent = new Intent(this, HytMainActivity.class);
            } else if (!touch) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, HytMainActivity.class);
                intent.putExtra("touch_edition", true);
            }
        }
        // Clearing the task leaves the chosen activity as the only entry, so back does not return
        // to this router.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
