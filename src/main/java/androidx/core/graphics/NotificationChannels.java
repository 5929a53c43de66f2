/*
 * Builds and looks up notification channels and starts foreground services on Android 8.0 and
 * later. The new… methods only construct NotificationChannel objects. The describe/hide/enable
 * methods then set options on them, and callers must register the result with NotificationManager
 * themselves. The get… lookups return the registered channel, or null when it has not been
 * created.
 */
package androidx.core.graphics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** 通知渠道与前台服务的版本适配（API 26+）。 */
public abstract class NotificationChannels {
    /** 启动前台服务。 */
    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground soon afterwards, or the system stops it
        // with an error.
        context.startForegroundService(intent);
    }

    /** 保活服务的通知渠道（低重要度）。 */
    public static NotificationChannel newKeepAliveChannel() {
        // Low importance means the persistent keep-alive notification makes no sound.
        return new NotificationChannel("ptt_keep_alive", "PTT 保活", NotificationManager.IMPORTANCE_LOW);
    }

    public static void describeKeepAlive(NotificationChannel channel) {
        channel.setDescription("保持 PTT 助手在后台运行");
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /** 已创建的 APP 更新渠道，未创建时为 null。 */
    public static NotificationChannel getUpdateChannel(NotificationManager nm) {
        return nm.getNotificationChannel("ums_update_notify");
    }

    /** 已创建的平台消息渠道，未创建时为 null。 */
    public static NotificationChannel getRemoteChannel(NotificationManager nm) {
        return nm.getNotificationChannel("ums_remote_notify");
    }

    /** 平台消息渠道（高重要度，critical / warning 消息需要弹出）。 */
    public static NotificationChannel newRemoteChannel() {
        // The id matches the one getRemoteChannel looks up, so the channel can be checked before
        // it is created.
        return new NotificationChannel("ums_remote_notify", "平台通知", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void describeRemote(NotificationChannel channel) {
        channel.setDescription("服务端下发的消息");
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
