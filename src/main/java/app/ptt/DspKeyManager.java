/*
 * Gets a common manager object from the "dsp_service" system service by reflection, asks it to
 * make keys available to third-party apps, and registers the fixed list of key codes with it.
 * arm() is the entry point. Unless the keys are already armed, it resolves the reflected handles
 * through initReflection, logs the availability value before and after calling the setter,
 * registers the keys and posts rearmRunnable on the main-looper handler. The Method and
 * Constructor fields are state filled by initReflection and read by queryKeyAvailable and
 * registerKeys, which return -1 or false while those fields are still null. Each step appends a
 * timestamped line to a log file in the app's external files directory.
 */
package app.ptt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.feature.PeriodicTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * HYT DSP getCommonManager() 按键管理器。
 *
 * <p>通过 {@code context.getSystemService("dsp_service")} 取得 DspManager，
 * 再调 {@code DspManager.getCommonManager()} 拿到 CommonManager 实例。</p>
 *
 * <p>注册身份用 {@code keyType=2}，每 2 秒 rearm 一次。</p>
 */
public final class DspKeyManager {

    /**
     * Second constructor argument of every DSRegisterKeyStatus built in registerKeys, so all seven
     * codes are registered with the same type.
     */
    private static final int KEY_TYPE_ALL_ACTIVITY = 2;

    /**
     * Delay in milliseconds that arm() uses when it posts rearmRunnable on the main-looper
     * handler.
     */
    private static final long REARM_INTERVAL_MS = 2000L;

    // 要注册的 7 个 KeyCode
    public static final int[] KEY_CODES = { 90, 92, 91, 103, 93, 17, 16 };

    public final Context context;
    /**
     * Bound to the main looper, so rearmRunnable runs on the UI thread whatever thread calls
     * arm().
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by initReflection and null until then; queryKeyAvailable and registerKeys return early
     * while it is null.
     */
    public Object commonManager;
    public Class<?> keyStatusClass;
    public Constructor<?> keyStatusConstructor;
    public Method registerKeysMethod;
    public Method unregisterKeysMethod;

    /**
     * Optional pair that stays null when the runtime class lacks the method; arm() and
     * queryKeyAvailable check for null instead of failing.
     */
    public Method setKeyAvailableMethod;
    public Method getKeyAvailableMethod;

    /**
     * Set once arm() gets past initReflection, even if registration then failed, and never cleared
     * in this class, so later arm() calls return at once.
     */
    public boolean armed;
    /**
     * Stops a second copy of rearmRunnable from being queued; rearmTicks is reset to 0 each time
     * the post happens.
     */
    public boolean rearmScheduled;
    public int rearmTicks;

    public final PeriodicTask rearmRunnable = new PeriodicTask(2, this);

    public DspKeyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns without setting armed when initReflection fails, so a later call repeats the whole
     * lookup. A failing availability setter is only logged and does not stop registration.
     */
    public final void arm() {
        if (armed) {
            writeLog("arm() skipped: already armed");
            return;
        }
        if (!initReflection()) return;

        // -1 when the getter is missing or fails, so a log reading before=-1 after=-1 means the
        // value is unknown, not zero.
        int before = queryKeyAvailable();
        if (setKeyAvailableMethod == null) {
            writeLog("setKeyAvailableForThirdParty skipped (no setter), current=" + before);
        } else {
            try {
                // Passes 1. The returned object is only logged and is not checked.
                Object ret = setKeyAvailableMethod.invoke(commonManager, 1);
                int after = queryKeyAvailable();
                writeLog("HRCPP_Set_KeyAvailableForThirdParty(1) ret=" + ret
                        + " before=" + before + " after=" + after);
            } catch (Throwable t) {
                writeLog("HRCPP_Set_KeyAvailableForThirdParty FAILED: " + t);
            }
        }

        // The boolean result is ignored: a failed registration shows only in the log, and armed is
        // still set below.
        registerKeys();

        armed = true;
        if (!rearmScheduled) {
            rearmScheduled = true;
            rearmTicks = 0;
            // Posted once here. Because rearmScheduled stays true, no later call to arm() queues
            // another copy.
            handler.postDelayed(rearmRunnable, REARM_INTERVAL_MS);
            writeLog("rearm loop started, interval=" + REARM_INTERVAL_MS + "ms, keys=" + KEY_CODES.length);
        }
    }

    /**
     * Resolves, in order, the service object, its getCommonManager() result, the
     * DSRegisterKeyStatus class and its (int, int) constructor, and then the register and
     * unregister methods. All of these are required: any exception is logged and returns false.
     * Fields assigned before a failure keep their values. The two availability methods are
     * optional and leave their fields null when absent.
     */
    @SuppressWarnings("unchecked")
    private boolean initReflection() {
        try {
            Object dspManager = context.getSystemService("dsp_service");
            writeLog("getSystemService(\"dsp_service\") -> "
                    + (dspManager == null ? "null" : dspManager.getClass().getName()));
            if (dspManager == null) {
                writeLog("FATAL: dsp_service 不可用，第三方进程拿不到 DspManager");
                return false;
            }

            Method getCommonManager = dspManager.getClass().getMethod("getCommonManager");
            commonManager = getCommonManager.invoke(dspManager);
            writeLog("getCommonManager() -> "
                    + (commonManager != null ? commonManager.getClass().getName() : "null"));
            if (commonManager == null) {
                writeLog("FATAL: CommonManager 为 null");
                return false;
            }

            keyStatusClass = Class.forName("android.dsp.common.bean.DSRegisterKeyStatus");
            keyStatusConstructor = keyStatusClass.getConstructor(int.class, int.class);

            // A zero-length array is built only to get the DSRegisterKeyStatus[] class, because
            // getMethod matches parameter types exactly.
            Class<?> keyStatusArrayClass = Array.newInstance(keyStatusClass, 0).getClass();
            Class<?> commonClass = commonManager.getClass();

            // getMethod finds only public methods, inherited ones included. A missing name throws
            // NoSuchMethodException, which the outer catch turns into false.
            registerKeysMethod = commonClass.getMethod("sendRegisterPhysicKey", keyStatusArrayClass);
            unregisterKeysMethod = commonClass.getMethod("sendunRegisterPhysicKey", int[].class);

            // Separate try blocks so that a missing optional method does not abort the rest of the
            // lookup.
            try {
                setKeyAvailableMethod = commonClass.getMethod("HRCPP_Set_KeyAvailableForThirdParty", int.class);
            } catch (NoSuchMethodException e) {
                writeLog("WARN: 无 HRCPP_Set_KeyAvailableForThirdParty");
            }
            try {
                getKeyAvailableMethod = commonClass.getMethod("Common_Get_PTTKeyAvailableforThirdParty");
            } catch (NoSuchMethodException e) {
                writeLog("WARN: 无 Common_Get_PTTKeyAvailableforThirdParty");
            }

            writeLog("reflection OK: cm=" + commonClass.getName()
                    + " setAvail=" + (setKeyAvailableMethod != null)
                    + " getAvail=" + (getKeyAvailableMethod != null));
            return true;
        } catch (Throwable t) {
            writeLog("initReflection FAILED: " + t);
            Log.e("HytDspKey", "initReflection failed", t);
            return false;
        }
    }

    /**
     * Returns the getter's Integer result, or -1 when the manager or the getter is missing, when
     * the call throws, or when the result is not an Integer (null included).
     */
    public final int queryKeyAvailable() {
        if (commonManager == null || getKeyAvailableMethod == null) return -1;
        try {
            Object ret = getKeyAvailableMethod.invoke(commonManager);
            return ret instanceof Integer ? ((Integer) ret).intValue() : -1;
        } catch (Throwable t) {
            writeLog("Common_Get_PTTKeyAvailableforThirdParty FAILED: " + t);
            return -1;
        }
    }

    public final boolean registerKeys() {
        // Needs initReflection to have succeeded; keyStatusClass is assigned in the same pass as
        // keyStatusConstructor.
        if (commonManager == null || registerKeysMethod == null || keyStatusConstructor == null) return false;
        try {
            // One DSRegisterKeyStatus per code, all sent in a single call: index 0 becomes (90, 2)
            // and index 6 becomes (16, 2).
            Object array = Array.newInstance(keyStatusClass, KEY_CODES.length);
            for (int i = 0; i < KEY_CODES.length; i++) {
                Object keyStatus = keyStatusConstructor.newInstance(KEY_CODES[i], KEY_TYPE_ALL_ACTIVITY);
                Array.set(array, i, keyStatus);
            }
            registerKeysMethod.invoke(commonManager, array);
            return true;
        } catch (Throwable t) {
            writeLog("sendRegisterPhysicKey FAILED: " + t);
            return false;
        }
    }

    /**
     * Opens the file in append mode for each line and closes it through try-with-resources. A null
     * external directory or any exception drops the line silently, so logging never throws to its
     * callers.
     */
    public final void writeLog(String line) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) return;
            // A new formatter is created per call. The pattern has month, day and time down to
            // milliseconds but no year.
            String ts = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileOutputStream out = new FileOutputStream(new File(dir, "hyt_dsp.log"), true)) {
                out.write((ts + "  " + line + "\n").getBytes("UTF-8"));
            }
        } catch (Throwable ignored) {
        }
    }
}
