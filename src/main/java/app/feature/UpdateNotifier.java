/*
 * Posts an upgrade notification from a JSON version record when it names a newer build than the
 * installed one or sets need_update, and a tap opens the upgrade activity. A non-forced prompt is
 * shown once per version code, tracked as prompted_code in SharedPreferences, while force == 1
 * shows it on every call. The update channel is created through NotifyHelper on Android 8 and
 * later when it is missing.
 */
package app.feature;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import android.support.v4.app.AppUtils;

import androidx.core.app.NotificationCompat;

import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;

import org.json.JSONObject;

public abstract class UpdateNotifier {

    /** 有新版本时弹出升级通知；同一版本只提醒一次，强制升级除外。 */
    public static void showUpdateNotification(Context context, JSONObject meta) {
        if (context == null) {
            return;
        }
        int latestCode = meta.optInt("version_code", 0);
        String apkUrl = meta.optString("apk_url", "");
        // Without a positive version code and a non-empty apk_url, the record is ignored.
        if (latestCode <= 0 || apkUrl.isEmpty()) {
            return;
        }
        int currentCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 and its value is cut to int. If the package
            // lookup fails, currentCode stays 0 and any positive latestCode counts as newer.
            currentCode = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Proceeds when need_update is true or latestCode exceeds currentCode; e.g. installed 10
        // and latest 10 without need_update returns, while latest 12 proceeds.
        if ((!meta.optBoolean("need_update", false) && latestCode <= currentCode) ? false : true) {
            boolean isForce = meta.optInt("force", 0) == 1;
            SharedPreferences sharedPreferences = context.getSharedPreferences("ums_update_notify", 0);
            if (isForce || sharedPreferences.getInt("prompted_code", 0) != latestCode) {
                String versionName = meta.optString("version_name", String.valueOf(latestCode));
                String changelog = meta.optString("changelog", "");
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                    if (notificationManager != null && androidx.core.graphics.NotificationChannels.getUpdateChannel(notificationManager) == null) {
                        NotifyHelper.beforeCreateUpdateChannel();
                        // Importance is 4 (high) when forced and 3 (default) otherwise, but it
                        // applies only when the channel is first created; an existing channel
                        // keeps its importance.
                        NotificationChannel channel = NotifyHelper.createUpdateChannel(isForce ? 4 : 3);
                        NotifyHelper.setChannelDescription(channel);
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                Intent intent = new Intent(context, HytAppUpgradeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 134217728 is FLAG_UPDATE_CURRENT, and 67108864 is FLAG_IMMUTABLE, which is added
                // only from API 23, where it exists.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 21930, intent, 134217728 | (Build.VERSION.SDK_INT >= 23 ? 67108864 : 0));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ums_update_notify").setSmallIcon(R.drawable.ic_launcher_foreground).setContentTitle(isForce ? "重要：请立即升级 APP" : "发现新版本").setContentText("最新版本 " + versionName + (changelog.isEmpty() ? "" : " · " + changelog)).setStyle(new NotificationCompat.BigTextStyle().bigText("最新版本 " + versionName + (changelog.isEmpty() ? "" : "\n" + changelog))).setContentIntent(pendingIntent).setAutoCancel(true).setPriority(isForce ? 1 : 0);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                if (notificationManager != null) {
                    // The fixed id 21930 makes each new update notification replace the previous
                    // one.
                    notificationManager.notify(21930, builder.build());
                }
                // The version is recorded even when the notification manager is null, so it is not
                // prompted again unless forced.
                sharedPreferences.edit().putInt("prompted_code", latestCode).apply();
            }
        }
    }
}
