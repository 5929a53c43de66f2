/*
 * Posts system notifications for remote notices given as a JSON array, and remembers posted notice
 * ids so that each id is posted at most once, even across process restarts. showNotifications
 * creates the remote channel on Android O and later when it is missing. Then, for each notice, it
 * checks isShown, calls showNotification and only afterwards calls markShown. The ids are kept as
 * decimal strings in a private SharedPreferences string set, capped at 200 by dropping the
 * numerically smallest.
 */
package app.feature;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import android.support.v4.app.AppUtils;

import androidx.core.app.NotificationCompat;

import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.dream.HytEntryActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程消息通知栏推送。
 *
 * 触发策略：有消息 AND 未在本地展示过 → 系统通知。
 *   - 已展示过的消息记录在 SharedPreferences 里，杀进程重开不会重复推送。
 *   - 最多保留 200 条已展示 ID，避免无限增长。
 */
public abstract class RemoteNotifier {
    private static final String STATE_FILE = "ums_remote_notify_shown";
    private static final String KEY_IDS = "shown_ids";
    private static final int MAX_KEPT_IDS = 200;

    public static boolean isShown(Context context, long noticeId) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(STATE_FILE, Context.MODE_PRIVATE);
        // Entries that fail to parse as a long are ignored rather than failing the lookup.
        Set<String> raw = sp.getStringSet(KEY_IDS, new HashSet<>());
        Set<Long> ids = new HashSet<>();
        for (String s : raw) {
            try { ids.add(Long.parseLong(s)); } catch (NumberFormatException ignored) {}
        }
        return ids.contains(noticeId);
    }

    public static void markShown(Context context, long noticeId) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(STATE_FILE, Context.MODE_PRIVATE);
        // Copies the stored set because SharedPreferences does not allow modifying the instance
        // returned by getStringSet.
        Set<String> raw = new HashSet<>(sp.getStringSet(KEY_IDS, new HashSet<>()));
        raw.add(String.valueOf(noticeId));
        if (raw.size() > MAX_KEPT_IDS) {
            // 截断：按 ID 大小保留最新 200 条
            java.util.List<String> sorted = new java.util.ArrayList<>(raw);
            // The sort is numeric, since as strings "9" would sort after "10". Only one id is
            // added per call, so only the smallest is dropped; e.g. 201 ids keeps subList(1, 201).
            sorted.sort(java.util.Comparator.comparingLong(Long::parseLong));
            int keep = MAX_KEPT_IDS;
            raw = new HashSet<>(sorted.subList(sorted.size() - keep, sorted.size()));
        }
        sp.edit().putStringSet(KEY_IDS, raw).apply();
    }

    public static void showNotifications(Context context, JSONArray notices) {
        // A null context or an empty array posts nothing and leaves the channel untouched.
        if (context == null || notices.length() == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context appCtx = context.getApplicationContext();
            NotificationManager nm = (NotificationManager) appCtx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; the remote channel is created once and left as
            // is when it already exists.
            if (nm != null && androidx.core.graphics.NotificationChannels.getRemoteChannel(nm) == null) {
                NotificationChannel ch = androidx.core.graphics.NotificationChannels.newRemoteChannel();
                androidx.core.graphics.NotificationChannels.describeRemote(ch);
                androidx.core.graphics.NotificationChannels.enableVibration(ch);
                nm.createNotificationChannel(ch);
            }
        }
        for (int i = 0; i < notices.length(); i++) {
            // Each notice has its own try, so a failing notice is logged and the loop goes on with
            // the next one.
            try {
                JSONObject n = notices.optJSONObject(i);
                if (n == null) {
                    continue;
                }
                long noticeId = n.optLong("id", 0);
                // A missing id reads as 0, so it is skipped together with any non-positive id and
                // never recorded.
                if (noticeId <= 0 || isShown(context, noticeId)) {
                    continue;
                }
                String title = n.optString("title", "平台通知");
                String body = n.optString("body", "");
                String level = n.optString("level", "info");
                showNotification(context, noticeId, title, body, level);
                // The id is marked only after a successful post, so a notice whose post threw is
                // tried again on the next call.
                markShown(context, noticeId);
            } catch (Throwable e) {
                AppUtils.logError("RemoteNotifier", "show notification failed: " + e);
            }
        }
    }

    public static void showNotification(Context context, long noticeId, String title, String body, String level) {
        Context appCtx = context.getApplicationContext();
        Intent intent = new Intent(appCtx, HytEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_remote_notify", true);
        // The request code is the id's low 16 bits, e.g. 70000 & 0xFFFF = 4464; ids sharing those
        // bits share one PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces.
        PendingIntent pi = PendingIntent.getActivity(
                appCtx, (int) (noticeId & 0xFFFF), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        int priority;
        // Both critical and warning map to high priority; info and any other level fall to
        // default.
        switch (level) {
            case "critical": priority = NotificationCompat.PRIORITY_HIGH; break;
            case "warning":  priority = NotificationCompat.PRIORITY_HIGH; break;
            case "info":
            default:         priority = NotificationCompat.PRIORITY_DEFAULT;
        }

        // Uses the ums_remote_notify channel; the big-text style is set only for a non-empty body
        // and is null otherwise.
        Notification notification = new NotificationCompat.Builder(appCtx, "ums_remote_notify")
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(body != null && body.length() > 0
                        ? new NotificationCompat.BigTextStyle().bigText(body) : null)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setPriority(priority)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build();

        NotificationManager nm = (NotificationManager) appCtx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // The notification id adds 20992 to the low 16 bits, e.g. id 70000 gives 4464 + 20992
            // = 25456; ids with equal low bits reuse it, so the later notice replaces the earlier
            // one.
            int key = (int) (noticeId & 0xFFFF) + 20992;
            nm.notify(key, notification);
        }
    }
}
