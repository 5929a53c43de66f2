/*
 * When the ImageReader has an image, writes the bytes of its first plane to the target file, asks
 * the media scanner to index that file, and shows a success toast on the callback's activity. Any
 * failure is logged and reported through ShootFailureToaster.
 */
package app.ptt;

import android.content.Context;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 拍照保存。 ImageReader 回调里保存图像数据并通知媒体库。
 */
public final class PhotoSaveListener
        implements ImageReader.OnImageAvailableListener {
    public final Context context;
    public final File file;
    public final ShootFailureToaster callback;

    public PhotoSaveListener(File file, Context context,
                      ShootFailureToaster callback) {
        this.file = file;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        File dst = file;
        Context appContext = context;
        ShootFailureToaster onFailure = callback;
        Image image = reader.acquireLatestImage();
        // A null image means nothing is ready, so the method returns without touching the file.
        if (image == null) return;
        try {
            // Only plane 0 is written, so the file is a whole image only for single-plane formats
            // such as JPEG.
            ByteBuffer buf = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buf.remaining()];
            buf.get(bytes);
            try (FileOutputStream fos = new FileOutputStream(dst)) {
                fos.write(bytes);
                fos.flush();
            }
            // 通知媒体库扫描新文件
            MediaScannerConnection.scanFile(appContext,
                    new String[]{dst.getAbsolutePath()}, null, null);
            // 提示保存成功
            Toast.makeText(onFailure.activity, "拍照成功: " + dst.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        } catch (Throwable t) {
            android.support.v4.app.AppUtils.logError("HytCamera", "保存照片失败: " + t);
            onFailure.showFailureToast("保存照片失败");
        } finally {
            // The image is closed on every path that acquired one; otherwise the reader's slots
            // would fill up and later acquisitions would fail.
            image.close();
        }
    }
}
