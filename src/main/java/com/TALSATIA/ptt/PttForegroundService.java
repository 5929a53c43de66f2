package com.TALSATIA.ptt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.AppUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.NotificationChannels;

import com.TALSATIA.ptt.dream.HytEntryActivity;

/**
 * Started service with an ongoing, low-priority notification. Tapping the notification opens
 * HytEntryActivity.
 */
public class PttForegroundService extends Service {

    private static final String CHANNEL_ID = "ptt_keep_alive";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Errors are logged, not thrown, so callers such as PttApplication.onCreate carry on.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, PttForegroundService.class);
            // Android 8.0 and later use a separate start path. Older versions call startService
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_FG", "启动前台保活服务失败: " + e.getMessage());
        }
    }

    public static void stop(Context context) {
        try {
            Intent intent = new Intent(context, PttForegroundService.class);
            context.stopService(intent);
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_FG", "停止前台保活服务失败: " + e.getMessage());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // On 8.0 and later, a notification on CHANNEL_ID needs its channel to exist first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.newKeepAliveChannel();
            NotificationChannels.describeKeepAlive(channel);
            NotificationChannels.hideBadge(channel);
            NotificationManager nm = (NotificationManager) androidx.vectordrawable.graphics.drawable.PermissionHelper.getNotificationService(this);
            if (nm != null) nm.createNotificationChannel(channel);
        }
        Intent openIntent = new Intent(this, HytEntryActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required when targeting Android 12 and later. Request code 0 plus
        // UPDATE_CURRENT reuses and refreshes the same pending intent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, openIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new androidx.core.app.NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("PTT助手运行中")
                .setContentText("无障碍服务保活中，点击打开")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentIntent(pi)
                .setOngoing(true)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
                .build();
        // Promotes the service to the foreground once per instance, as it is created.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onStartCommand
        // may then get a null intent.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
