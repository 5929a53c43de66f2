package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import app.feature.RemoteNotifier;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices a poll carries become notifications, each id once. */
@RunWith(RobolectricTestRunner.class)
public class LicenceNoticeTest {
    @Test
    public void remoteNoticeShownOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        JSONArray notices = new JSONArray("[{\"id\":7,\"title\":\"维护通知\",\"body\":\"今晚升级\",\"level\":\"warning\"}]");

        RemoteNotifier.showNotifications(app, notices);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("维护通知", shadowOf(shown.get(0)).getContentTitle().toString());

        nm.cancelAll();
        RemoteNotifier.showNotifications(app, notices);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
