/*
 * Sends raw binder calls to a bound remote call service to disable or re-enable its NbPtt handling
 * for this app's package, and appends each result to a log file in the app's external files
 * directory. The binder and connected fields are public and are only ever set to a live state from
 * outside this class; transact does nothing until both are present. nbPttDisabled tracks the last
 * request the service accepted. disconnect sends code 6 before unbinding and then resets all three
 * fields.
 */
package app.ptt;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * NbPtt 控制器：通过已绑定的 IHytCallSrvApi binder 发送 disableNbPtt / enableNbPtt（level=9）。
 *
 * <ul>
 *   <li>{@link #transact(int, boolean)} —— code 5 = disableNbPtt，其余记为 enableNbPtt</li>
 *   <li>{@link #disconnect()} —— enableNbPtt(code 6) + 解绑 service</li>
 * </ul>
 */
public final class NbPttController {

    private static final String TAG = "HytNbPttController";

    /** IHytCallSrvApi 接口描述符。 */
    private static final String DESC_SRVAPI = "com.hytera.calljar.callapi.IHytCallSrvApi";
    /** disable/enableNbPtt 的 level 参数。 */
    static final int SYSMSG_NOTIFY_BACKGROUND_CALL = 9;
    public final Context appContext;
    public final String packageName;

    /** 是否已 NbPtt disabled */
    public boolean nbPttDisabled;
    /** binder service 是否已连接 */
    public boolean connected;
    /** service IBinder（连接后非 null） */
    public IBinder binder;

    /** 绑定服务用的 ServiceConnection */
    public final NbPttServiceConnection serviceConnection = new NbPttServiceConnection(0, this);

    public NbPttController(Context context) {
        // Keeps the application context rather than the caller's, so the controller does not hold
        // a reference to an Activity.
        this.appContext = context.getApplicationContext();
        this.packageName = context.getPackageName();
    }


    /**
     * 文件日志：追加写入带时间戳的 hyt_nbptt.log。
     */
    public void logToFile(String msg) {
        try {
            java.io.File dir = appContext.getExternalFilesDir(null);
            // With no external files directory, the message is dropped. Writes always append, and
            // any I/O error is swallowed, so logging never disturbs the caller.
            if (dir == null) return;
            try (java.io.FileOutputStream fos = new java.io.FileOutputStream(
                    new java.io.File(dir, "hyt_nbptt.log"), true)) {
                // The timestamp holds only the time of day, so entries from different days cannot
                // be told apart.
                String ts = new java.text.SimpleDateFormat("HH:mm:ss.SSS").format(new java.util.Date());
                fos.write(("[" + ts + "] " + msg + "\n").getBytes("UTF-8"));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Writes the interface token, the level 9 and the package name in that order, which the remote
     * side must read in the same order. A nonzero reply int means the call took effect and
     * nbPttDisabled takes the blocking value; zero leaves it unchanged. For example, transact(5,
     * true) with reply 1 sets it true, and a later transact(6, false) with reply 0 leaves it true.
     */
    public void transact(int code, boolean blocking) {
        IBinder b = binder;
        if (b == null || !connected) {
            Log.w(TAG, "transact(" + code + ") skipped: not connected");
            logToFile("transact(" + code + ") SKIPPED: binder=" + b + " connected=" + connected);
            return;
        }
       Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESC_SRVAPI);
            data.writeInt(SYSMSG_NOTIFY_BACKGROUND_CALL);
            data.writeString(packageName);
            boolean ok = b.transact(code, data, reply, 0);
            // readException rethrows an exception the remote side put in the reply; the generic
            // catch below then handles it before replyInt is read.
            reply.readException();
            int replyInt = reply.readInt();
            if (replyInt != 0) nbPttDisabled = blocking;
            String msg = "transact code=" + code + " (" +
                    (code == 5 ? "disableNbPtt" : "enableNbPtt") +
                    ") level=9 pkg=" + packageName + " transactRet=" + ok + " reply=" + replyInt +
                    " -> nbPttDisabled=" + nbPttDisabled;
            logToFile(msg);
           } catch (RemoteException e) {
            Log.e(TAG, "transact(" + code + ") RemoteException", e);
            logToFile("transact(" + code + ") RemoteException: " + e);
        } catch (Exception e) {
            logToFile("transact(" + code + ") EXCEPTION: " + e);
        } finally {
            // Both parcels were obtained before the try, so recycling them here covers every exit
            // path.
            data.recycle();
            reply.recycle();
        }
    }

    public void disconnect() {
        if (connected) {
            // The enable call goes out before unbindService while the binder is still usable;
            // nbPttDisabled is then cleared unconditionally, even when no connection existed.
            transact(6, /*blocking=*/false);
            try {
                appContext.unbindService(serviceConnection);
            } catch (Exception e) {
                Log.w(TAG, "unbindService failed", e);
            }
            connected = false;
            binder = null;
        }
        nbPttDisabled = false;
    }

}
