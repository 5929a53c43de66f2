/*
 * Wraps runtime permission checks, permission requests with fixed request codes, and one
 * system-service lookup. Each check returns PERMISSION_GRANTED or PERMISSION_DENIED. Each request
 * method fixes the code that the calling activity's onRequestPermissionsResult must match: 2001
 * for scanning, and 9001–9003 for torch, photo and recording.
 */
package androidx.vectordrawable.graphics.drawable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

/** 运行时权限的检查与申请，以及系统服务获取。请求码与各调用页的 onRequestPermissionsResult 对应。 */
public abstract class PermissionHelper {
    /** 相机权限（手电）。 */
    public static int checkTorchCamera(Context context) {
        // The three camera checks are identical and differ only by caller, so one use can be
        // changed without affecting the others.
        return context.checkSelfPermission(Manifest.permission.CAMERA);
    }

    /** 相机权限（扫码）。 */
    public static int checkScanCamera(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA);
    }

    /** 相机权限（拍照）。 */
    public static int checkPhotoCamera(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA);
    }

    /** 存储写入权限（拍照保存）。 */
    public static int checkStorageWrite(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 录音权限。 */
    public static int checkRecordAudio(Context context) {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
    }

    /** 扫码页申请相机权限（QrScanActivity 的 REQ_CAMERA）。 */
    public static void requestScanPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 2001);
    }

    /** 手电申请相机权限（HytMainActivity 的 REQ_CAMERA_FLASH）。 */
    public static void requestTorchPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 9001);
    }

    /** 拍照申请权限（HytMainActivity 的 REQ_CAMERA_PHOTO）。 */
    public static void requestPhotoPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 9002);
    }

    /** 录音申请权限（HytMainActivity 的 REQ_AUDIO_REC）。 */
    public static void requestRecordPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 9003);
    }

    public static Object getNotificationService(Context context) {
        // Returns the untyped service; callers cast it to NotificationManager.
        return context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
