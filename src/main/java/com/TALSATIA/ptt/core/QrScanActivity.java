/*
 * Opens a camera preview on a SurfaceView, decodes QR codes from preview frames and returns the
 * first decoded text to the caller as the SCAN_RESULT extra with RESULT_OK. The camera opens only
 * when the surface exists and camera permission is held. For that reason startCamera is called
 * from onCreate, surfaceCreated and the permission callback, and its guard lets whichever call
 * comes last open it. The camera is released when the surface is destroyed, when the activity is
 * destroyed and right after a successful decode.
 */
package com.TALSATIA.ptt.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.PermissionHelper;

import com.TALSATIA.ptt.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.ui.SettingsClickListener;

import java.io.IOException;

public final class QrScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQ_CAMERA = 2001;
    public SurfaceView previewView;
    public Camera camera;
    public boolean surfaceReady = false;
    public boolean permissionGranted = false;
    /**
     * Set while a frame is being decoded so that overlapping frames are skipped; volatile because
     * it is read from the preview callback.
     */
    public volatile boolean decoding = false;
    public final QRCodeReader qrReader = new QRCodeReader();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        previewView = findViewById(R.id.sv_preview);
        previewView.getHolder().addCallback(this);
        findViewById(R.id.btn_cancel).setOnClickListener(new SettingsClickListener(this, 6));
        // Before Android 6.0 the camera permission is granted at install time, so no runtime check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGranted = (PermissionHelper.checkScanCamera(this) == PackageManager.PERMISSION_GRANTED);
        } else {
            permissionGranted = true;
        }
        if (permissionGranted) startCamera();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionHelper.requestScanPermissions(this, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /** 仅在 Surface 就绪且已获得相机权限时打开相机 */
    public final void startCamera() {
        // Returns early if the camera is already open, so repeated calls never open a second
        // instance.
        if (camera != null || !surfaceReady || !permissionGranted) return;
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(computeDisplayOrientation());
            camera.setPreviewDisplay(previewView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Combines the display rotation with the camera's sensor mounting angle for
     * setDisplayOrientation. Example: a back camera mounted at 90 with the display rotated 90
     * gives (90 - 90 + 360) % 360 = 0, and an unrotated display gives 90.
     */
    public final int computeDisplayOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // CAMERA_FACING_BACK is passed as the camera index, so info describes the camera with that
        // index. The front-facing branch runs only if that camera reports front facing.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            return (info.orientation - degrees + 360) % 360;
        }
    }

    public final void releaseCamera() {
        if (camera != null) {
            try {
                // Clearing the callback before stopping keeps onPreviewFrame from running against
                // a released camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ignored) {
            }
            // Nulled even when release throws, so startCamera can open a fresh instance later.
            camera = null;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Marked not ready so that a later startCamera waits for the next surfaceCreated.
        surfaceReady = false;
        releaseCamera();
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // The camera parameter shadows the field and is the instance that delivered this frame.
        if (decoding || data == null || camera == null) return;
        Camera.Parameters params = camera.getParameters();
        if (params == null) return;
        Camera.Size size = params.getPreviewSize();
        if (size == null) return;
        // 只解码预览画面中央边长为短边 4/5 的正方形区域
        int w = size.width;
        int h = size.height;
        // Example: a 640x480 preview gives boxSize 384, left 128, top 48 and side 384, so only the
        // centred 384x384 square is scanned.
        int boxSize = Math.min(w, h) * 4 / 5;
        int left = Math.max(0, (w - boxSize) / 2);
        int top = Math.max(0, (h - boxSize) / 2);
        int side = Math.min(boxSize, w - left);
        side = Math.min(side, h - top);
        if (side <= 0) return;
        decoding = true;
        try {
            // Reads the luminance bytes at the start of the frame, which matches the default NV21
            // preview layout.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, left, top, side, side, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result r = qrReader.decode(bitmap);
            String raw = r.getText();
            // Released before finish so that no further frames arrive after the result is set.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", raw));
            finish();
        } catch (Exception ignored) {
        } finally {
            decoding = false;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty grantResults from an interrupted request, ends the scanner.
        if (requestCode == REQ_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                startCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
