/*
 * Tears down a finished capture in a fixed order: the session, then the camera device, then the
 * image reader, and last the handler thread. It is posted with a delay after a still capture has
 * been requested.
 */
package app.ptt;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.media.ImageReader;
import android.os.HandlerThread;

public final class CameraReleaser implements Runnable {

    public final CameraCaptureSession session;

    public final CameraDevice camera;

    public final ImageReader reader;

    public final HandlerThread thread;

    public CameraReleaser(CameraCaptureSession session, CameraDevice camera, ImageReader reader, HandlerThread thread) {
        this.session = session;
        this.camera = camera;
        this.reader = reader;
        this.thread = thread;
    }

    public final void run() {
        // A throwable from any step ends the run without logging, and the steps after it do not
        // run.
        try {
            session.close();
            camera.close();
            reader.close();
            thread.quitSafely();
            return;
        } catch (Throwable t) {
            return;
        }
    }
}
