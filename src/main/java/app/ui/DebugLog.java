/*
 * Keeps a process-wide, lazily created in-memory buffer of timestamped log lines. An entry is kept
 * only while three things hold: the instance's enabled flag is on, a context has been assigned,
 * and the logging preference for that context is on. Key events go through info, which goes
 * through append.
 */
package app.ui;

import android.content.Context;
import android.support.v4.app.AppUtils;

import com.TALSATIA.ptt.PttPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 调试日志收集器：内存中保留最近100条（供显示）
 */
public final class DebugLog {
    public static DebugLog instance;
    public final CopyOnWriteArrayList<String> entries = new CopyOnWriteArrayList<>();
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public Context context;
    public boolean enabled = false; // 总开关


    public static synchronized DebugLog getInstance() {
        if (instance == null) {
            instance = new DebugLog();
        }
        return instance;
    }

    public void append(String tag, String msg) {
        try {
            // If reading the preference throws, the message is dropped rather than the exception
            // propagating.
            if (!enabled || context == null || !PttPreferences.isLoggingEnabled(context)) return;
        } catch (Exception e) {
            return;
        }
        String time = timeFormat.format(new Date());
        String entry = time + " [" + tag + "] " + msg;
        entries.add(entry);
        // Each append trims at most one entry from the front, so with a single writer the list
        // holds the 100 newest lines.
        if (entries.size() > 100) {
            entries.remove(0);
        }
    }

    public void info(String msg) {
        append("INFO", msg);
    }

    public void logKeyDown(int keyCode, String keyName) {
        info("PTT DOWN \u2192 keyCode=" + keyCode + ", keyName=" + keyName);
    }

    public void logKeyUp(int keyCode, String keyName) {
        info("PTT UP   \u2192 keyCode=" + keyCode + ", keyName=" + keyName);
    }
}
