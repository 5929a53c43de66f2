/*
 * Handles the opening, disconnection or failure of a camera device. On open it builds a capture
 * session whose only output is the image reader's surface. It then hands control to a
 * CaptureSessionCallback, which shares this object's reader, handler, thread and listener. Each
 * failure path closes the camera, closes the reader, quits the handler thread and reports a
 * message to the listener.
 */
package app.ptt;

import android.hardware.camera2.CameraDevice;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.AppUtils;
import android.view.Surface;

import java.util.Collections;

public final class CameraDeviceCallback extends CameraDevice.StateCallback {

    public final ImageReader imageReader;

    public final Handler handler;

    public final HandlerThread handlerThread;

    /**
     * Receives a short text message through onFailure whenever setup stops before a capture is
     * requested.
     */
    public final CaptureResultListener errorListener;

    public CameraDeviceCallback(ImageReader reader, Handler handler, HandlerThread thread, CaptureResultListener listener) {
      imageReader = reader;
      this.handler = handler;
      handlerThread = thread;
      errorListener = listener;
    }

    public final void onDisconnected(CameraDevice camera) {
      AppUtils.logWarn("HytCamera", "相机已断开");
      camera.close();
      imageReader.close();
      handlerThread.quitSafely();
      errorListener.onFailure("相机已断开");
    }

    public final void onError(CameraDevice camera, int error) {
      AppUtils.logError("HytCamera", "相机错误 error=" + error);
      camera.close();
      imageReader.close();
      handlerThread.quitSafely();
      errorListener.onFailure("相机错误(" + error + ")");
    }

    public final void onOpened(CameraDevice camera) {
          try {
              Surface surface = imageReader.getSurface();
              // The session callbacks are delivered on handler, and they reach back through this
              // object for the reader, thread and listener.
              camera.createCaptureSession(
                      Collections.singletonList(surface),
                      new CaptureSessionCallback(this, camera, surface),
                      handler);
              return;
          } catch (Throwable t) {
              // Any throwable while creating the session takes the same cleanup path as a
              // disconnect or error, so the camera, reader and thread are still released.
              AppUtils.logError("HytCamera", "创建会话失败: " + t);
              camera.close();
              imageReader.close();
              handlerThread.quitSafely();
              errorListener.onFailure("相机启动失败");
          }
      }
}
