/*
 * Exercises screens and helpers around the licence: QrScanActivity decoding a camera frame, the
 * About page's navigation, AboutAppInfoActivity loading the maker image from a URL saved in
 * LicenseManager's prefs, and RemoteNotifier turning a JSON notice array into notifications. The
 * QR frame and the served image are built in the test with ZXing, ImageIO and the JDK HttpServer.
 * The screens are then awaited by idling the main looper. The notice test relies on shown ids
 * being remembered in shared preferences between calls, with a cap on how many are kept.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.LicenseManager;
import app.feature.RemoteNotifier;

import com.TALSATIA.ptt.core.AboutActivity;
import com.TALSATIA.ptt.core.AboutAppInfoActivity;
import com.TALSATIA.ptt.core.ActivationActivity;
import com.TALSATIA.ptt.core.QrScanActivity;
import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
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
        // Granted first, so the activity starts with camera permission already in place.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QrScanActivity act = Robolectric.buildActivity(QrScanActivity.class).setup().get();

        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(640, 480);
        // This camera handle is passed along with the frame. Its preview size of 640×480 matches
        // the array built below.
        camera.setParameters(params);
        // An NV21 frame: white luminance with the code drawn in the middle, neutral chroma.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // NV21 holds 640 × 480 = 307200 luminance bytes followed by half as many interleaved
        // chroma bytes, 460800 bytes in all. Everything is first set to 128, then the luminance
        // plane is overwritten with 255.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("{\"tok\":\"BIND-42\"}", BarcodeFormat.QR_CODE, 300, 300);
        // The code is centred: (640 − 300) / 2 = 170 columns and (480 − 300) / 2 = 90 rows in.
        // Rows are 640 bytes apart, so a dark module at (x, y) sets luminance byte (90 + y) × 640
        // + 170 + x to 0.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (qr.get(x, y)) frame[(90 + y) * 640 + 170 + x] = 0;
            }
        }

        // Called directly with the frame, in place of the camera callback. A successful decode
        // finishes the activity and returns the text in SCAN_RESULT.
        act.onPreviewFrame(frame, camera);
        assertTrue(act.isFinishing());
        assertEquals("{\"tok\":\"BIND-42\"}", shadowOf(act).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    /** About shows the version; its rows open Activation, Upgrade and AboutAppInfo, whose back closes it. */
    @Test
    public void aboutRowsOpenTheirScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("版本："));
        // rows and screens are paired by index, so each click must start the screen at the same
        // position.
        int[] rows = {R.id.item_activation, R.id.item_upgrade, R.id.item_about_app};
        Class<?>[] screens = {ActivationActivity.class, HytAppUpgradeActivity.class, AboutAppInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        // Built separately, because the clicks above only record intents and start nothing.
        AboutAppInfoActivity info = Robolectric.buildActivity(AboutAppInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_back).performClick();
        assertTrue(info.isFinishing());
    }

    /** The maker's QR, at the address a poll saved, replaces the placeholder on AboutAppInfo. */
    @Test
    public void aboutAppInfoLoadsMakerQr() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 37×23 image whose width of 37 tells it apart from the placeholder the view shows
        // before the download finishes.
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qr.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            // Cleared so that getInstance builds a new manager for this application, and the URL
            // goes into that manager's prefs.
            LicenseManager.instance = null;
            LicenseManager.getInstance(app).prefs().edit().putString("maker_qrcode_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png").commit();
            ImageView qr = Robolectric.buildActivity(AboutAppInfoActivity.class).setup().get().findViewById(R.id.iv_maker_qr);
            // Waits up to 200 × 20 ms = 4 s, idling the main looper so the bitmap posted after the
            // download reaches the view. The placeholder is also read as a BitmapDrawable while
            // waiting.
            for (int i = 0; i < 200 && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() != 37; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(37, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        } finally {
            // Stopped in finally, so the port is released even when the assertion fails.
            server.stop(0);
        }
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

        // Cancelling clears what is on screen but id 7 stays remembered, so the second call posts
        // nothing.
        nm.cancelAll();
        RemoteNotifier.showNotifications(app, notices);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Past 200 kept ids the oldest (smallest) are dropped, never a newer one.
        Set<String> kept = new HashSet<>();
        for (int id = 1; id <= 200; id++) kept.add(String.valueOf(id));
        // Written directly as the remembered-id set, holding ids 1 to 200.
        app.getSharedPreferences("ums_remote_notify_shown", 0).edit().putStringSet("shown_ids", kept).commit();
        JSONArray fresh = new JSONArray();
        for (int id = 1001; id <= 1050; id++) fresh.put(new JSONObject().put("id", id).put("title", "通知 " + id));
        // Adding 50 new ids makes 250. Keeping 200 drops the 50 smallest, ids 1 to 50, so 1001 to
        // 1050 all stay remembered and the repeat call shows none.
        RemoteNotifier.showNotifications(app, fresh);
        nm.cancelAll();
        RemoteNotifier.showNotifications(app, fresh);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Id 200 survives the trim, while id 50 was dropped.
        assertTrue(RemoteNotifier.isShown(app, 200));
        assertFalse(RemoteNotifier.isShown(app, 50));
    }
}
