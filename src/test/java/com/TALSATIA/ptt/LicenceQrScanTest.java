package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.TALSATIA.ptt.core.QrScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scanner decodes a preview frame's centre square and returns its text. */
@RunWith(RobolectricTestRunner.class)
public class LicenceQrScanTest {
    @Test
    public void previewFrameDecodedToText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
}
