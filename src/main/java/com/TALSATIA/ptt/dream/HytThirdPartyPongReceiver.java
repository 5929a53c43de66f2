/*
 * Replies to a PING broadcast with a PONG broadcast carrying this app's package name. It also
 * keeps process-wide static state for a heartbeat task posted to the main looper. startHeartbeat
 * sets heartbeatRunning under the class lock, so while the flag is true, repeated calls only log
 * and return. Every step appends a line to a log file, and errors in logging or sending are caught
 * so they do not escape.
 */
package com.TALSATIA.ptt.dream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.feature.PeriodicTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Answers third-party PING broadcasts with a PONG broadcast, and can start a background PONG heartbeat
 * on the main thread.
 */
public class HytThirdPartyPongReceiver extends BroadcastReceiver {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static PeriodicTask heartbeatTask;
    public static volatile boolean heartbeatRunning;

    /** Appends a timestamped line to hyt_pong.log in the app's external files directory. */
    public static void writeLog(Context ctx, String msg) {
        if (ctx == null) {
            return;
        }
        try {
            File f = ctx.getExternalFilesDir(null);
            if (f == null) {
                return;
            }
            f = new File(f, "hyt_pong.log");
            String ts = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
            // The file is opened in append mode on every call, so lines accumulate across calls.
            // Any I/O error drops the line without a trace.
            try (FileOutputStream fos = new FileOutputStream(f, true)) {
                fos.write(("[" + ts + "] " + msg + "\n").getBytes("UTF-8"));
            }
        } catch (Exception ignored) {
        }
    }

    /** Broadcasts a PONG carrying this package name; a failure is only logged. */
    public static void sendPong(Context ctx, String tag) {
        if (ctx == null) {
            return;
        }
        try {
            Intent pong = new Intent("android.intent.action.THIRD_PARTY_PONG");
            pong.putExtra("PONG_USER_ID", ctx.getPackageName());
            ctx.sendBroadcast(pong);
        } catch (Exception e) {
            writeLog(ctx, "sendPong FAILED (" + tag + "): " + e);
        }
    }

    /** Starts the background PONG heartbeat once; later calls are skipped while it is running. */
    public static synchronized void startHeartbeat(Context ctx) {
        if (ctx == null) {
            return;
        }
        // The application context is kept rather than the caller's, so a long-lived task does not
        // hold a short-lived activity or receiver context.
        final Context appCtx = ctx.getApplicationContext();
        if (heartbeatRunning) {
            writeLog(appCtx, "startHeartbeat: already running, skip");
            return;
        }
        heartbeatRunning = true;
        writeLog(appCtx, "startHeartbeat: interval=5000ms");
        heartbeatTask = new PeriodicTask(4, appCtx);
        // The task is only posted once here; any repetition has to come from PeriodicTask itself.
        mainHandler.post(heartbeatTask);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.intent.action.THIRD_PARTY_PING".equals(intent.getAction())) {
            return;
        }
        writeLog(context, "PING received -> reply PONG");
        // Reply to the PING with a PONG right away
        sendPong(context, "reply");
    }
}
