package app.ptt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.license.SideKeyManager;
import app.ui.PttListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Bridge to the radio (DreamSDK): side keys and the PTT key, the LEDs, the NB PTT call service and
 * the PoC state. One instance per process, made by {@link #init}; it is initialized only on a real
 * radio, i.e. where the "dsp_service" system service exists.
 */
public final class DreamSdkHelper {
    private static final String TAG = "DreamSdkHelper";
    private static final String SDK_VERSION = "v4.7";
    /** LED colour for the PTT key held down (light 1). */
    private static final int PTT_LED_COLOR = 1;

    private static volatile DreamSdkHelper instance;
    public static volatile Context appContext;
    private static volatile LedController ledManager;
    /** 1 while the PoC app reports itself connected, 0 otherwise. */
    public static volatile int pocState;

    public final boolean initialized;
    /** Receive every key through notifyKeyEvent; a listener added again is held once. */
    public final CopyOnWriteArraySet<MainActivityHolder> listeners = new CopyOnWriteArraySet<>();
    /** Receive the PTT key (1001) from the side-key manager. */
    public final CopyOnWriteArrayList<PttListener> pttListeners = new CopyOnWriteArrayList<>();
    public volatile boolean pttListening;
    public SideKeyManager sideKeyManager;
    public SideKeyListener sideKeyCallback;
    /** The side-key listener that feeds notifyKeyEvent while key listening runs. */
    public SideKeyListener keyCallback;
    private NbPttController nbController;

    private DreamSdkHelper(Context context) {
        this.initialized = checkRealHyteraDevice(context);
    }

    /** Starts the SDK afresh for this process: a new instance and no managers yet. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        ledManager = null;
        DreamSdkRegistry.sideKeyManager = null;
        instance = new DreamSdkHelper(appContext);
        log("init: initialized=" + instance.initialized);
    }

    /** Null until {@link #init} ran. */
    public static DreamSdkHelper getInstance() {
        return instance;
    }

    public static boolean isRealHyteraDevice() {
        return checkRealHyteraDevice(appContext);
    }

    public static boolean checkRealHyteraDevice(Context context) {
        return context != null && context.getSystemService("dsp_service") != null;
    }

    /** PoC functions need the radio itself. */
    public static boolean isPocAvailable(Context context) {
        return checkRealHyteraDevice(context);
    }

    /** The NB PTT lives in the radio's call service package. */
    public static boolean hasNbPtt() {
        Context context = appContext;
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo("com.hytera.call", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The SDK's version while it is initialized, "" otherwise. */
    public static String sdkVersion() {
        DreamSdkHelper helper = instance;
        return helper != null && helper.initialized ? SDK_VERSION : "";
    }

    /** The radio's CommonManager from dsp_service, or null. */
    public static Object commonManager(Context context) {
        if (context == null) return null;
        try {
            Object dsp = context.getSystemService("dsp_service");
            return dsp == null ? null : dsp.getClass().getMethod("getCommonManager").invoke(dsp);
        } catch (Throwable t) {
            writeLog("getCommonManager FAILED: " + t);
            return null;
        }
    }

    public static void setPocState(int state, String tag) {
        pocState = state;
        log("setPocState " + state + " (" + tag + ")");
    }

    /** The LED controller, only on a radio. */
    public static LedController getLedManager() {
        DreamSdkHelper helper = instance;
        if (helper == null || !helper.initialized) return null;
        if (ledManager == null) {
            synchronized (LedController.class) {
                if (ledManager == null) ledManager = new LedController(appContext);
            }
        }
        return ledManager;
    }

    /** Stops any blinking and turns both lights off. */
    public static void turnOffLed() {
        LedController led = getLedManager();
        if (led == null) return;
        LedBlinkTask blink = led.blinkTask;
        if (blink != null) {
            blink.cancelled = true;
            led.blinkTask = null;
        }
        led.controlLed(0, 0, 0, 0, 0);
        led.controlLed(1, 0, 0, 0, 0);
    }

    public static void notifyKeyState(int state, String tag) {
        log("notifyKeyState " + state + " (" + tag + ")");
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
        writeLog(msg);
    }

    /** Appends a timestamped line to hyt_sdk.log; failures are dropped. */
    public static void writeLog(String msg) {
        Context context = appContext;
        if (context == null) return;
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) return;
            String ts = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileOutputStream out = new FileOutputStream(new File(dir, "hyt_sdk.log"), true)) {
                out.write((ts + "  " + msg + "\n").getBytes("UTF-8"));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Registers the side-key listener that feeds notifyKeyEvent. Returns false when the SDK is not
     * initialized or has no side-key manager; true when listening (already or now).
     */
    public final synchronized boolean startKeyListening() {
        if (!initialized) return false;
        if (keyCallback != null) return true;
        SideKeyManager manager = DreamSdkRegistry.getSideKeyManager();
        if (manager == null) return false;
        manager.open();
        keyCallback = new SideKeyListener(1, this);
        manager.listeners.add(keyCallback);
        return true;
    }

    public final synchronized void stopKeyListening() {
        SideKeyListener callback = keyCallback;
        keyCallback = null;
        SideKeyManager manager = DreamSdkRegistry.sideKeyManager;
        if (callback != null && manager != null) manager.listeners.remove(callback);
    }

    public final synchronized void stopPttListening() {
        SideKeyListener callback = sideKeyCallback;
        sideKeyCallback = null;
        if (callback != null && sideKeyManager != null) sideKeyManager.listeners.remove(callback);
        pttListening = false;
    }

    /** updown 0 is a press, 1 a release; every key listener gets it. */
    public final void notifyKeyEvent(int keyCode, int updown) {
        writeLog("notifyKeyEvent keyCode=0x" + Integer.toHexString(keyCode) + " updown=" + updown
                + " listeners=" + listeners.size());
        for (MainActivityHolder holder : listeners) {
            holder.activity.dispatchKey(keyCode, updown == 0);
        }
    }

    /** PTT LED: lit while the key is held, off on release. */
    public final void lightPttLed(int keyCode, boolean up) {
        LedController led = getLedManager();
        if (led == null) return;
        if (up) {
            led.controlLed(1, 0, 0, 0, 0);
        } else {
            led.flash(1, PTT_LED_COLOR);
        }
        writeLog("lightPttLed key=" + keyCode + (up ? " off" : " on"));
    }

    public final synchronized NbPttController getNbController() {
        if (nbController == null && appContext != null) nbController = new NbPttController(appContext);
        return nbController;
    }

    /** The device serial; "" when it cannot be read. */
    public final String getDeviceSN() {
        try {
            return Build.getSerial();
        } catch (Throwable t) {
            return "";
        }
    }
}
