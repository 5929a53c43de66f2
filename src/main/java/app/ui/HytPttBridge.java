/*
 * Requests and releases a physical PTT by sending raw Binder transactions to a call-manager
 * service interface. Each outcome is written to logcat and appended to hyt_3rd.log. The Context
 * constructor creates a ServiceConnectionDispatcher and a PhysicalPttCallbackStub, both bound to
 * this bridge. The stub is written into every transaction as a strong binder. Requests only go
 * through once binder is non-null and bound is true.
 */
package app.ui;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import app.ptt.PhysicalPttCallbackStub;
import app.ptt.ServiceConnectionDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 通过 IHytCallManagerService 的 Binder 请求 / 释放物理 PTT，结果同时写入 hyt_3rd.log。
 */
public final class HytPttBridge {

    private static final String LOG_TAG = "Hyt3rdPtt";
    private static final String LOG_CONTEXT_DESCRIPTOR = "com.hytera.call.service.IHytCallManagerService";

    /**
     * This is typed Object so the String constructor can store plain values. File logging only
     * happens when it holds a Context.
     */
    public final Object context;
    public boolean bound = false;
    public Object binder;
    public final Object callback;
    public final Object token;

    public HytPttBridge(Context ctx) {
        callback = new ServiceConnectionDispatcher(2, this);
        token = new PhysicalPttCallbackStub(this);
        this.context = ctx.getApplicationContext();
    }

    public HytPttBridge(String context, String binder, String callback, String token) {
        this.context = context;
        this.binder = binder;
        this.callback = callback;
        this.token = token;
        this.bound = true;
    }

    /** 追加一行日志到应用外部文件目录下的 hyt_3rd.log。 */
    public final void appendLog(String msg) {
        try {
            // A bridge built from strings has no Context to log through. getExternalFilesDir
            // returns null when storage is unavailable. Logging is then skipped silently.
            File dir = context instanceof Context ? ((Context) context).getExternalFilesDir(null) : null;
            if (dir == null) return;
            File f = new File(dir, "hyt_3rd.log");
            try (FileWriter w = new FileWriter(f, true)) {
                w.append(msg).append("\n");
            }
        } catch (IOException e) {
            // 忽略日志写入失败
        }
    }

    /** 释放物理 PTT；未绑定时不做任何事。 */
    public final void releasePhysical() {
        if (!bound || binder == null) return;
        // Both parcels are recycled in finally, whether the transaction succeeds or throws.
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            // The service side checks this descriptor before reading the token binder that
            // follows.
            data.writeInterfaceToken(LOG_CONTEXT_DESCRIPTOR);
            data.writeStrongBinder((IBinder) token);
            ((IBinder) binder).transact(2, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so remote failures land
            // in the catch block and are logged as FAIL.
            reply.readException();
            appendLog("releasePhysicalPtt OK");
        } catch (Exception e) {
            Log.e(LOG_TAG, "releasePhysicalPtt FAIL", e);
            appendLog("releasePhysicalPtt FAIL: " + e);
        } finally { data.recycle(); reply.recycle(); }
    }

    /** 请求物理 PTT。 */
    public final void requestPhysical() {
        // Unlike release, a missing binding here is logged as a warning and also written to the
        // file.
        if (!bound || binder == null) {
            Log.w(LOG_TAG, "requestPhysicalPtt: not bound");
            appendLog("requestPhysicalPtt: not bound (connect 先调用)");
            return;
        }
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LOG_CONTEXT_DESCRIPTOR);
            data.writeStrongBinder((IBinder) this.token);
            ((IBinder) binder).transact(1, data, reply, 0);
            reply.readException();
            appendLog("requestPhysicalPtt OK");
        } catch (Exception e) {
            Log.e(LOG_TAG, "requestPhysicalPtt FAIL", e);
            appendLog("requestPhysicalPtt FAIL: " + e);
        } finally { data.recycle(); reply.recycle(); }
    }

}
