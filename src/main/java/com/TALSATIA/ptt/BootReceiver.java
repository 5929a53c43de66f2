/*
 * On BOOT_COMPLETED or QUICKBOOT_POWERON, and only when boot autostart is enabled in
 * PttPreferences, starts PttForegroundService. Unless the "framework_enabled" flag in the
 * "hyt_framework" preferences is false, it then launches HytMainActivity in a new task with the
 * extra "boot_host" set to true.
 */
package com.TALSATIA.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.AppUtils;

import com.TALSATIA.ptt.dream.HytMainActivity;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equals(action)) {

            if (PttPreferences.isBootAutostartEnabled(context)) {
                PttForegroundService.start(context);

                HytMainActivity host = HytMainActivity.instance;
                // Defaults to true, so both a missing preference and a failed read still launch
                // the host activity.
                boolean frameworkEnabled = true;
                try {
                    frameworkEnabled = context.getSharedPreferences("hyt_framework", Context.MODE_PRIVATE)
                            .getBoolean("framework_enabled", true);
                } catch (Throwable ignored) { }
                if (frameworkEnabled) {
                    try {
                        Intent hostIntent = new Intent(context, HytMainActivity.class);
                        // Starting an activity from a receiver's context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        hostIntent.putExtra("boot_host", true);
                        context.startActivity(hostIntent);
                        // A failed launch is swallowed; the service start above has already
                        // happened either way.
                        return;
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }
}
