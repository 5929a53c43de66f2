/*
 * Drives two lights through a "sendControlLed" method found by reflection on the common manager of
 * the "dsp_service" system service. applyMode turns a mode and two colors into steady, blinking or
 * pulsed output: mode 3 hands off to a LedBlinkTask posted on the main-looper handler, and other
 * modes call controlLed directly. controlLed runs init lazily on first use. Each call and each
 * failure is appended to a log file in the external files directory. Each applyMode first cancels
 * any running blink task so that two patterns never overlap.
 */
package app.ptt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LedController {
    public final Context context;
    /**
     * Turns true only after sendLedMethod has been resolved, and both then stay set for the life
     * of the object.
     */
    public boolean ready;
    public Object commonManager;
    /**
     * The single current pulse task. Replacing it marks the old one cancelled, so its next run
     * returns without reposting.
     */
    public LedBlinkTask blinkTask;
    public final Handler handler;
    public Method sendLedMethod;

    public LedController(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        // A null context is accepted; init then fails on each call and writeLog does nothing.
        this.context =
                context != null
                        ? context.getApplicationContext()
                        : null;
    }

    /**
     * Mode 3 with at least one nonzero color starts the pulse pattern, and mode 3 with both colors
     * zero switches both lights off. Mode 1 blinks 200/200 ms, mode 2 blinks 600/600 ms, and mode
     * 0 flashes steadily. Any other mode ends up as controlLed with 1000 on and 200 off. A zero
     * color switches its light off in every mode.
     */
    public final void applyMode(int primary, int secondary, int mode) {
        LedBlinkTask task = this.blinkTask;
        // Cancelled before any branch, so steady output never competes with a pulse still queued
        // on the handler.
        if (task != null) {
            task.cancelled = true;
            this.blinkTask = null;
        }

        if (mode == 3) {
            if (primary != 0 || secondary != 0) {
                task = this.blinkTask;
                if (task != null) {
                    task.cancelled = true;
                    this.blinkTask = null;
                }
                // Posted without delay, so the first on phase happens on the next pass of the main
                // loop.
                this.blinkTask = new LedBlinkTask(this, primary, secondary, this.handler);
                this.handler.post(this.blinkTask);
                return;
            }

            task = this.blinkTask;
            if (task != null) {
                task.cancelled = true;
                this.blinkTask = null;
            }
            task = this.blinkTask;
            if (task != null) {
                task.cancelled = true;
                this.blinkTask = null;
            }

            this.controlLed(0, 0, 0, 0, 0);
            task = this.blinkTask;
            if (task != null) {
                task.cancelled = true;
                this.blinkTask = null;
            }

            this.controlLed(1, 0, 0, 0, 0);
            return;
        }

        int onMs;
        int offMs;
        if (mode == 1) {
            onMs = 200;
            offMs = 200;
        } else if (mode == 2) {
            onMs = 600;
            offMs = 600;
        } else {
            onMs = 1000;
            offMs = 0;
        }

        int period = onMs;
        // With the values above only the off time can be zero. Modes other than 1 and 2 get offMs
        // 0, which becomes 200 here; mode 0 does not use it because it calls flash instead.
        if (onMs <= 0) {
            period = 200;
        }

        int off = offMs;
        if (offMs <= 0) {
            off = 200;
        }

        // The first argument 1 carries the primary color and 0 the secondary, everywhere in this
        // class.
        if (primary == 0) {
            this.controlLed(1, 0, 0, 0, 0);
        } else if (mode == 0) {
            this.flash(1, primary);
        } else {
            this.controlLed(1, 1, primary, period, off);
        }

        if (secondary == 0) {
            this.controlLed(0, 0, 0, 0, 0);
        } else if (mode == 0) {
            this.flash(0, secondary);
        } else {
            this.controlLed(0, 1, secondary, period, off);
        }
    }

    /**
     * Tries init when not ready. After the first argument it passes op, color, a fixed 0, onTime
     * and offTime, in that order. It returns false instead of throwing, so callers such as flash
     * and the blink task keep going.
     */
    public final boolean controlLed(int di, int op, int color, int onTime, int offTime) {
        if (!this.ready && !this.init()) {
            this.writeLog("controlLed skipped: not ready");
            return false;
        }

        try {
            this.sendLedMethod.invoke(this.commonManager, di, op, color, 0, onTime, offTime);
            this.writeLog("sendControlLed di=" + di + " op=" + op + " color=" + color + " cycle=0 on=" + onTime + " off=" + offTime + "  OK");
            return true;
        } catch (Throwable t) {
            this.writeLog("sendControlLed FAILED: " + t);
            return false;
        }
    }

    /**
     * The context is checked before the ready shortcut. On failure ready stays false, so the next
     * controlLed call tries the whole lookup again.
     */
    public final boolean init() {
        if (this.context == null) {
            this.writeLog("init FAILED: context 为 null");
            return false;
        }

        if (this.ready) {
            return true;
        }

        try {
            Object manager = this.context.getSystemService("dsp_service");
            this.writeLog("getSystemService(\"dsp_service\") -> " + (manager == null ? "null" : manager.getClass().getName()));
            if (manager == null) {
                this.writeLog("FATAL: dsp_service 不可用");
                return false;
            }

            // Looked up on the runtime class and invoked with no arguments; its result replaces
            // the service object in manager.
            manager = manager.getClass().getMethod("getCommonManager").invoke(manager);
            this.commonManager = manager;
            this.writeLog("getCommonManager() -> " + (manager != null ? manager.getClass().getName() : "null"));
            if (this.commonManager == null) {
                this.writeLog("FATAL: CommonManager 为 null");
                return false;
            }

            // Must match six int parameters exactly. Otherwise getMethod throws
            // NoSuchMethodException, which the catch below handles.
            this.sendLedMethod = this.commonManager.getClass().getMethod("sendControlLed", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            this.ready = true;
            this.writeLog("reflection OK: cm=" + this.commonManager.getClass().getName() + " sendControlLed=" + (this.sendLedMethod != null));
            return true;
        } catch (Throwable t) {
            this.writeLog("init FAILED: " + t);
            Log.e("HytLed", "init failed", t);
            return false;
        }
    }

    /**
     * Appends one timestamped line per call to "hyt_led.log", reopening the file each time. A null
     * context or directory, or any error, is swallowed.
     */
    public final void writeLog(String line) {
        try {
            if (this.context == null) {
                return;
            }

            File dir = this.context.getExternalFilesDir(null);
            if (dir == null) {
                return;
            }

            String ts = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileOutputStream out = new FileOutputStream(new File(dir, "hyt_led.log"), true)) {
                out.write((ts + "  " + line + "\n").getBytes("UTF-8"));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Steady output: op 1 with on 1000 and off 0.
     */
    public final void flash(int light, int color) {
        this.controlLed(light, 1, color, 1000, 0);
    }
}
