package app.permissions;

/**
 * Runtime permissions the standard main screen asks for once (androidx.activity.TaskRunnable kind 3). Only
 * dangerous permissions the manifest declares are listed; the others are granted at install.
 */
public final class PermissionGroups {

    /** Camera (QR scan, photo key), microphone (recording key) and location (GPS). */
    public static final String[] basePermissions = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    /** Asked only on API 31 and above: the keep-alive and notice notifications. */
    public static final String[] api31Permissions = {
            "android.permission.POST_NOTIFICATIONS",
    };
}
