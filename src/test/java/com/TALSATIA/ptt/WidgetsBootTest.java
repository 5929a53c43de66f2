/*
 * Checks the boot path with plain Application in place of the app's application class, so nothing
 * that class starts at launch lands in the shadow's queues. Boot broadcasts reach the manifest
 * receiver only when the main looper is idled. The service intent the receiver started is then
 * used to build the real PttForegroundService, so its foreground notification can be inspected.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.TALSATIA.ptt.dream.HytEntryActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsBootTest {
    /**
     * Boot (through the manifest's BootReceiver filter) starts the keep-alive service and the
     * console host only when autostart is on; the service posts its notification on
     * ptt_keep_alive, and a tap opens HytEntryActivity.
     */
    @Test
    public void bootStartsKeepAliveOnlyWithAutostart() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = shadowOf(app);

        PttPreferences.setBootAutostartEnabled(app, false);
        // The looper is idled so the receiver has run before the queue is checked; with autostart
        // off, no service may be started.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sa.getNextStartedService());

        PttPreferences.setBootAutostartEnabled(app, true);
        // The second boot uses QUICKBOOT_POWERON, so both boot actions are covered, each under a
        // different autostart setting.
        app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent svc = sa.getNextStartedService();
        assertEquals(PttForegroundService.class.getName(), svc.getComponent().getClassName());
        Intent host = sa.getNextStartedActivity();
        assertEquals(HytMainActivity.class.getName(), host.getComponent().getClassName());
        assertTrue(host.getBooleanExtra("boot_host", false));

        // The service is built from the intent the receiver sent, so onCreate sees the same extras
        // that boot gave it.
        PttForegroundService service =
                Robolectric.buildService(PttForegroundService.class, svc).create().get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("ptt_keep_alive", n.getChannelId());
        // getSavedIntent reads the Intent wrapped in the notification's content PendingIntent.
        assertEquals(HytEntryActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
