/*
 * Runs once the capture session is configured. It requests one still capture into the image
 * reader's surface and schedules a CameraReleaser on the shared handler to close everything 1500
 * ms later. It borrows the reader, handler, thread and failure listener from the
 * CameraDeviceCallback that created it. If configuration or the request fails, it closes the
 * device and reader, quits the thread and reports to the listener.
 */
package app.ptt;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.support.v4.app.AppUtils;
import android.view.Surface;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

    public final CameraDeviceCallback owner;

    public final CameraDevice device;

    public final Surface surface;

    public CaptureSessionCallback(CameraDeviceCallback owner, CameraDevice device, Surface surface) {
        this.owner = owner;
        this.device = device;
        this.surface = surface;
    }

    public final void onConfigureFailed(CameraCaptureSession session) {
        AppUtils.logError("HytCamera", "会话配置失败");
        device.close();
        owner.imageReader.close();
        owner.handlerThread.quitSafely();
        owner.errorListener.onFailure("相机会话配置失败");
    }

    public final void onConfigured(CameraCaptureSession session) {
        try {
            // The capture result is not observed, so images arrive only through the reader.
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(this.surface);
            session.capture(builder.build(), null, owner.handler);
            // The reader stays open for 1500 ms after the request, and then the releaser closes
            // the session, device and reader.
            owner.handler.postDelayed(new CameraReleaser(session, device, owner.imageReader, owner.handlerThread), 1500L);
            return;
        } catch (Throwable t) {
            AppUtils.logError("HytCamera", "拍照配置失败: " + t);
            device.close();
            owner.imageReader.close();
            owner.handlerThread.quitSafely();
            owner.errorListener.onFailure("拍照失败");
            return;
        }
    }
}
