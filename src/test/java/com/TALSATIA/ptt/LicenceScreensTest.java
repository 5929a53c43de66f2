package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Camera;
import android.widget.TextView;

import app.feature.RemoteNotifier;

import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.core.AboutAppInfoActivity;
import com.TALSATIA.ptt.core.ActivationActivity;
import com.TALSATIA.ptt.core.QrScanActivity;
import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The QR scanner, the About pages and the remote notices a poll carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceScreensTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The scanner decodes a preview frame's centre square and returns its text. */
    @Test
    public void previewFrameDecodedToText() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QrScanActivity act = Robolectric.buildActivity(QrScanActivity.class).setup().get();

        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(640, 480);
        camera.setParameters(params);
        // An NV21 frame: white luminance with the code drawn in the middle, neutral chroma.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("{\"tok\":\"BIND-42\"}", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (qr.get(x, y)) frame[(90 + y) * 640 + 170 + x] = 0;
            }
        }

        act.onPreviewFrame(frame, camera);
        assertTrue(act.isFinishing());
        assertEquals("{\"tok\":\"BIND-42\"}", shadowOf(act).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    /** About shows the version; its rows open Activation, Upgrade and AboutAppInfo, whose back closes it. */
    @Test
    public void aboutRowsOpenTheirScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("版本："));
        int[] rows = {R.id.item_activation, R.id.item_upgrade, R.id.item_about_app};
        Class<?>[] screens = {ActivationActivity.class, HytAppUpgradeActivity.class, AboutAppInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        AboutAppInfoActivity info = Robolectric.buildActivity(AboutAppInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_back).performClick();
        assertTrue(info.isFinishing());
    }

    /** Notices a poll carries become notifications, each id once. */
    @Test
    public void remoteNoticeShownOnce() throws Exception {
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
