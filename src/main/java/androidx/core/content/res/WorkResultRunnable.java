/*
 * Collects UI-thread continuations for background jobs into one Runnable. It switches on kind,
 * casts host to the activity that job belongs to, and applies payload as a result list, an error
 * message or a downloaded file. Kinds 4 and 5, and any other unlisted value, fall into the default
 * branch, which expects a HYT online library host and a NetResponse. The APK branch streams the
 * file into a PackageInstaller session and registers a receiver that opens the installer's
 * confirmation screen.
 */
package androidx.core.content.res;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

import app.net.NetResponse;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;
import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.dream.HytTtsSettingsActivity;
import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of background work, run on the main thread. kind picks the host and the payload:
 * 1 online library + JSON reply, 2 online library + NetResponse, 3 action scanner + Exception,
 * 6 TTS settings or app upgrade + downloaded APK, 7 TTS settings + error text, 8 HYT online
 * library + JSON reply, 9 HYT online library + NetResponse. The library reply holds its items
 * under "data".
 */
public final class WorkResultRunnable implements Runnable {
    public final int kind;
    public final Object host;
    public final Object payload;

    public WorkResultRunnable(int kind, Object host, Object payload) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    /**
     * reply must be a JSONObject. A missing "data" key, or one that is not an array, gives an
     * empty array, so callers never get null.
     */
    public static JSONArray items(Object reply) {
        JSONArray arr = ((JSONObject) reply).optJSONArray("data");
        return arr != null ? arr : new JSONArray();
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ActionOnlineLibraryActivity act = (ActionOnlineLibraryActivity) host;
                act.showLoading(false);
                act.loadActions(items(payload));
                act.adapter.notifyDataSetChanged();
                // The empty check reads act.actions after loading, so the message appears when the
                // reply produced no usable items.
                if (act.actions.isEmpty()) act.showEmptyMessage("在线库暂无Action");
                break;
            }
            case 2: {
                ActionOnlineLibraryActivity act = (ActionOnlineLibraryActivity) host;
                act.showLoading(false);
                act.showEmptyMessage("加载失败: " + ((NetResponse) payload).message);
                break;
            }
            case 3: {
                ActionScannerActivity act = (ActionScannerActivity) host;
                act.setLoading(false);
                act.showEmptyMessage("扫描失败: " + ((Exception) payload).getMessage());
                break;
            }
            case 6: {
                Activity act = (Activity) host;
                // The APK goes to the system installer through a session, which asks the user to
                // confirm.
                try {
                    PackageInstaller installer = act.getPackageManager().getPackageInstaller();
                    int id = installer.createSession(new PackageInstaller.SessionParams(
                            PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                    try (PackageInstaller.Session session = installer.openSession(id)) {
                        File apk = (File) payload;
                        try (InputStream in = new FileInputStream(apk);
                             OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                            // fsync forces the written bytes to storage before the session is
                            // committed.
                            session.fsync(out);
                        }
                        // The installer answers with the confirmation screen to show the user.
                        String action = act.getPackageName() + ".INSTALL_STATUS";
                        // Registered on the application context so it still receives the status if
                        // this activity finishes. NOT_EXPORTED keeps other apps from delivering
                        // this action.
                        act.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent status) {
                                Intent confirm = status.getParcelableExtra(Intent.EXTRA_INTENT);
                                // The installer sends EXTRA_INTENT only when user confirmation is
                                // needed. Other status broadcasts lack it and are ignored.
                                if (confirm == null) return;
                                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                        Intent status = new Intent(action).setPackage(act.getPackageName());
                        // FLAG_MUTABLE lets the installer add its status extras to the broadcast.
                        // setPackage above keeps that broadcast inside this app.
                        session.commit(PendingIntent.getBroadcast(act, id, status,
                                PendingIntent.FLAG_MUTABLE).getIntentSender());
                    }
                } catch (Exception e) {
                    // Any failure while creating, writing or committing the session is shown as a
                    // long toast.
                    Toast.makeText(act, "安装失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 7: {
                HytTtsSettingsActivity act = (HytTtsSettingsActivity) host;
                // A null payload is printed as "null" by string concatenation.
                Toast.makeText(act, "下载失败: " + payload, Toast.LENGTH_LONG).show();
                break;
            }
            case 8: {
                HytActionOnlineLibraryActivity act = (HytActionOnlineLibraryActivity) host;
                act.showLoading(false);
                act.parseActions(items(payload));
                act.adapter.notifyDataSetChanged();
                if (act.actions.isEmpty()) act.showEmptyMessage("在线库暂无Action");
                break;
            }
            default: {
                HytActionOnlineLibraryActivity act = (HytActionOnlineLibraryActivity) host;
                act.showLoading(false);
                act.showEmptyMessage("加载失败: " + ((NetResponse) payload).message);
                break;
            }
        }
    }
}
