/*
 * Binds to the radio's call service and drives it through raw Binder transactions. connect starts
 * the bind with a kind-1 ServiceConnectionDispatcher, whose callback hands the binder to
 * onConnected. That method registers the listener, and only if registration succeeds does it keep
 * the binder as the VoIP and card target, open the gate, replay a cached card and start the 5 s
 * keepalive on the main handler. On disconnect the dispatcher clears ready and the binder fields,
 * so later gate and card calls do nothing until a new connection. Every request goes through
 * transact, and log records outcomes to a file.
 */
package app.ptt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.TALSATIA.ptt.dream.HytMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Client of the radio's PoC call service (IHytCallSrvApi in com.hytera.call): registers the
 * IPocCallSrvListener that brings the PTT and top keys here, keeps the VoIP gate open and pushes the
 * card text to the radio's TFT screen.
 */
public final class PocCallController {
    /**
     * Written as the interface token at the head of every request parcel, in transact and in
     * isVoipContact.
     */
    private static final String DESCRIPTOR = "com.hytera.calljar.callapi.IHytCallSrvApi";
    /** Transaction codes of the call service. */
    static final int REGISTER_LISTENER = 1;
    static final int SET_VOIP_STATE = 2;
    static final int IS_VOIP_CONTACT = 3;
    static final int SHOW_CARD = 4;

    public final Context context;
    /** The console; PocCallSrvListenerStub reaches the activity through it. */
    public final ShootFailureToaster callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * keepaliveTask is this same object: it receives the connection callbacks and, when run on the
     * handler, reopens the gate.
     */
    public final ServiceConnectionDispatcher connection = new ServiceConnectionDispatcher(1, this);
    public final ServiceConnectionDispatcher keepaliveTask = connection;
    public final PocCallSrvListenerStub listener = new PocCallSrvListenerStub(this);

    /** bindService accepted. */
    public boolean bound;
    /** Connected and the listener registered. */
    public boolean ready;
    /**
     * Set when the first keepalive post is made, so a later onConnected does not start a second
     * repeating chain.
     */
    public boolean keepaliveRunning;
    public IBinder binder;
    public IBinder voipService;
    public IBinder cardService;
    /**
     * The cached card; onConnected pushes it again whenever cardTitle is non-null, so it is shown
     * after each connection.
     */
    public String cardTitle;
    public String cardSubtitle;

    public PocCallController(HytMainActivity activity, ShootFailureToaster callback) {
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    public final void connect() {
        // bound holds the result of bindService, so a refused bind (false) or an exception lets a
        // later call try again.
        if (bound) {
            log("connect: 已绑定，等待连接");
            return;
        }
        Intent intent = new Intent("com.hytera.service.HYTERA_CALL_SERVICE");
        intent.setPackage("com.hytera.call");
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            log("bindService(HYTERA_CALL_SERVICE) -> " + bound);
        } catch (Exception e) {
            log("bindService EXCEPTION: " + e);
        }
    }

    /** Registers the listener, opens the VoIP gate, pushes the cached card and starts the keepalive. */
    public final void onConnected(IBinder service) {
        binder = service;
        // On failure binder is kept, but voipService and cardService are left as they were and
        // ready stays false, so the gate is not opened.
        if (!transact(service, REGISTER_LISTENER, listener, null, null, false)) {
            log("registerPocListener FAILED");
            return;
        }
        voipService = service;
        cardService = service;
        ready = true;
        log("onServiceConnected: listener 已注册");
        openVoipGate();
        if (cardTitle != null) pushCard(cardSubtitle, cardTitle);
        if (!keepaliveRunning) {
            keepaliveRunning = true;
            handler.postDelayed(keepaliveTask, ServiceConnectionDispatcher.KEEPALIVE_MS);
        }
    }

    public final void openVoipGate() {
        setVoipState(true);
    }

    public final void setVoipState(boolean on) {
        // Sends 1 for on and 0 for off as the single int argument; nothing is sent while
        // voipService is null.
        transact(voipService, SET_VOIP_STATE, null, on ? 1 : 0, null, false);
    }

    /** Whether the call service counts this app as the VoIP contact. */
    public final boolean isVoipContact() {
        // Both parcels are obtained before the null check, and the finally block recycles them on
        // that early return too.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (voipService == null) return false;
            data.writeInterfaceToken(DESCRIPTOR);
            voipService.transact(IS_VOIP_CONTACT, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } catch (Exception e) {
            log("isVoipContact FAILED: " + e);
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Shows title over subtitle on the radio's screen. */
    public final void pushCard(String subtitle, String title) {
        // The parcel takes title before subtitle, the reverse of the parameter order; quiet keeps
        // successful pushes out of the log.
        transact(cardService, SHOW_CARD, null, null, new String[]{title, subtitle}, true);
    }

    /**
     * After the token, arguments go in a fixed order: binder, then int, then strings, each only if
     * non-null. For example, SET_VOIP_STATE with value 1 writes the token and then the int 1. A
     * null target returns false without logging; any exception, including one rethrown from the
     * reply by readException, is logged and returns false.
     */
    private boolean transact(IBinder target, int code, IBinder arg, Integer value, String[] texts, boolean quiet) {
        if (target == null) return false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (arg != null) data.writeStrongBinder(arg);
            if (value != null) data.writeInt(value);
            if (texts != null) for (String s : texts) data.writeString(s);
            target.transact(code, data, reply, 0);
            reply.readException();
            if (!quiet) log("transact " + code + " OK");
            return true;
        } catch (Exception e) {
            log("transact " + code + " FAILED: " + e);
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Appends a timestamped line to hyt_voip.log; failures are dropped. */
    public final void log(String msg) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) return;
            // Month-day and time to the millisecond, with Locale.US so the digits do not follow
            // the device locale.
            String ts = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Opened in append mode and closed after each write, so every call adds one line to
            // the end of the file.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "hyt_voip.log"), true)) {
                out.write((ts + "  " + msg + "\n").getBytes("UTF-8"));
            }
        } catch (Throwable ignored) {
        }
    }
}
