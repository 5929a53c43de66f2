/*
 * Receives hardware key broadcasts, appends a timestamped trace of each action and its extras to a
 * probe log, then routes by action name. Keyguard key notifications go through handleKeyEvent,
 * which reads the key and the operation from several possible extra names, maps the key through
 * translateRomKey and forwards it. Side-key broadcasts forward their raw code with the operation
 * flipped, and the two PTT actions forward key 1001 as down or up. abortBroadcast is tried only
 * for a key that handleKeyEvent recognised and forwarded. Keys go to the DreamSdkHelper singleton
 * and are skipped when it is not available.
 */
package com.TALSATIA.ptt.dream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.ptt.DreamSdkHelper;

import java.io.File;
import java.io.FileWriter;
import java.util.Set;

/**
 * 物理 PTT 按键广播接收器：解析 dream.action.* / com.dream.side.key.action /
 * android.intent.action.PTT.* 广播中的键码并转发给 DreamSdkHelper，
 * 同时把收到的广播内容写入探测日志。
 */
public class PhysicalPttReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored before anything is logged.
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();

        logProbe(context, "onReceive action=" + action);

        // ===== 先 dump 所有 extras，便于分析未知广播 =====
        try {
            // The dump has its own try, so a failure while reading extras is logged and the key
            // handling below still runs.
            android.os.Bundle b = intent.getExtras();
            if (b == null) {
                logProbe(context, action + " extras=null");
            } else {
                StringBuilder sb = new StringBuilder(action + " extras: ");
                Set<String> keys = b.keySet();
                if (keys == null || keys.isEmpty()) {
                    sb.append("(empty)");
                } else {
                    for (String k : keys) {
                        Object v = b.get(k);
                        String vs;
                        if (v == null) vs = "null";
                        else if (v instanceof Integer) vs = "int:" + v;
                        else if (v instanceof Long)    vs = "long:" + v;
                        else if (v instanceof Boolean) vs = "bool:" + v;
                        else if (v instanceof String)  vs = "str:'" + v + "'";
                        else if (v instanceof Float || v instanceof Double) vs = "num:" + v;
                        else vs = v.getClass().getSimpleName();
                        sb.append(k).append("=").append(vs).append("; ");
                    }
                }
                logProbe(context, sb.toString());
            }
        } catch (Exception e) {
            logProbe(context, action + " dumpErr=" + e.getMessage());
        }

        // Only the keyguard branch can set this; side-key and PTT broadcasts are forwarded but
        // never aborted.
        boolean forwarded = false;
        try {
            if ("dream.action.KEYEVENT_NOTIFY_TO_KEYGUARD".equals(action)) {
                forwarded = handleKeyEvent(context, intent);
            }
            else if ("com.dream.side.key.action".equals(action)) {
                handleSideKey(context, intent);
            }
            else if ("android.intent.action.PTT.down".equals(action)) {
                logProbe(context, "PTT.down");
                DreamSdkHelper helper = DreamSdkHelper.getInstance();
                // These branches call the helper directly, so a missing helper is skipped without
                // the log line that forwardKey writes.
                if (helper != null) helper.notifyKeyEvent(1001, 0);
            }
            else if ("android.intent.action.PTT.up".equals(action)) {
                logProbe(context, "PTT.up");
                DreamSdkHelper helper = DreamSdkHelper.getInstance();
                if (helper != null) helper.notifyKeyEvent(1001, 1);
            }
        } catch (Exception e) {
            Log.e("DreamSDK-PttReceiver",
                    "处理按键事件异常: " + e.getMessage(), e);
        }

        // ===== 已识别并转发的按键 → 尝试 abortBroadcast（仅有序广播有效） =====
        if (forwarded) {
            try {
                // Reached only after handleKeyEvent returned true; any exception from the call is
                // caught and logged instead of leaving onReceive.
                abortBroadcast();
                logProbe(context, "abortBroadcast OK → 已消费(系统不再下发, 截断生效)");
            } catch (Exception ae) {
                logProbe(context,
                        "abortBroadcast 失败(非有序广播): 已捕获并转发, 但系统默认行为可能仍发生");
            }
        }
    }

    /** 转发按键给 DreamSdkHelper；未初始化时只记录日志. */
    public static void forwardKey(Context context, int hytKey, int updown, String tag) {
        DreamSdkHelper helper = DreamSdkHelper.getInstance();
        // A key that arrives while the singleton is unavailable is logged and dropped, not queued.
        if (helper == null) {
            logProbe(context, tag + " DreamSdkHelper 未初始化, 跳过");
            return;
        }
        helper.notifyKeyEvent(hytKey, updown);
    }

    /**
     * 处理 KEYEVENT_NOTIFY_TO_KEYGUARD：键码取自 key_value/keyCode/scanCode/code/key，
     * 操作取自 key_operation/operator。返回是否已识别并转发.
     */
    public static boolean handleKeyEvent(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Extra names are tried in a fixed order and the first one present wins; because -1 is
        // also the not-found result, a stored -1 counts as missing and the next name is tried.
        int romKey = getBundleInt("key_value", extras);

        if (romKey == -1) romKey = getBundleInt("keyCode", extras);
        if (romKey == -1) romKey = getBundleInt("scanCode", extras);
        if (romKey == -1) romKey = getBundleInt("code", extras);
        if (romKey == -1) romKey = getBundleInt("key", extras);

        int operation = getBundleInt("key_operation", extras);
        if (operation == -1) operation = getBundleInt("operator", extras);

        // Both values are needed; if either is missing, the event is not forwarded and the
        // broadcast is not aborted.
        if (romKey == -1 || operation == -1) {
            logProbe(context, "KEYEVENT_NOTIFY 无法解析键码(romKey=" + romKey
                    + " op=" + operation + "), 见上面 dump");
            return false;
        }

        int hytKey = translateRomKey(romKey);
        // Unknown keys are written to the probe log and also appended to hyt_learn.log, then
        // reported as not forwarded, so the broadcast is not aborted.
        if (hytKey == -1) {
            // 未识别按键：把所有字段写入日志，便于学习真实键码
            StringBuilder sb = new StringBuilder("LEARN romKey=")
                    .append(romKey).append(" extras=");
            Bundle b = intent.getExtras();
            if (b != null) {
                @SuppressWarnings("deprecation")
                Set<String> ks = b.keySet();
                if (ks != null) for (String k : ks) {
                    Object v = b.get(k);
                    sb.append(k).append("=").append(v).append("; ");
                }
            }
            logProbe(context, sb.toString());
            try {
                File dir = context != null ? context.getExternalFilesDir(null) : null;
                // Falls back to a fixed external storage path when there is no context or no
                // external files directory; write errors are ignored.
                File f = dir != null ? new File(dir, "hyt_learn.log") : new File("/sdcard/hyt_learn.log");
                try (FileWriter w = new FileWriter(f, true)) {
                    w.write(System.currentTimeMillis() + " " + sb.toString() + "\n");
                }
            } catch (Exception ex) { /* ignore */ }
            return false;
        }

        // operation 1 = 按下(0)，其它 = 抬起(1)
        int updown = (operation == 1) ? 0 : 1;
        logProbe(context, "KEYEVENT_NOTIFY romKey=" + romKey + " op=" + operation
                + " -> hytKey=0x" + Integer.toHexString(hytKey)
                + (updown == 0 ? " DOWN" : " UP") + " forward(已捕获)");
        forwardKey(context, hytKey, updown, "KEYEVENT_NOTIFY");
        return true;
    }

    /**
     * 处理 com.dream.side.key.action：字段 keyCode / operator。
     */
    public static void handleSideKey(Context context, Intent intent) {
        // Read with getIntExtra, so only int extras count here, unlike the string parsing that
        // handleKeyEvent uses.
        int keyCode = intent.getIntExtra("keyCode", -1);
        int operator = intent.getIntExtra("operator", -1);
        logProbe(context, "SIDE_KEY keyCode=0x" + Integer.toHexString(keyCode) + " op=" + operator);
        if (keyCode == -1 || operator == -1) return;

        // operator 的 1 与 0 互换后再转发
        if (operator == 1)      operator = 0;
        else if (operator == 0) operator = 1;

        // The key code is forwarded untranslated; after the swap, operator 1 becomes 0 and 0
        // becomes 1, while any other value, such as 2, passes through unchanged.
        forwardKey(context, keyCode, operator, "SIDE_KEY");
    }

    /** 探测日志：写入外部文件目录下的 hyt_probe.log（无外部目录时写 /sdcard） */
    public static void logProbe(Context ctx, String msg) {
        try {
            // Opens the file in append mode on every call, so each message is one line prefixed
            // with the time in milliseconds; any failure is swallowed so logging never breaks key
            // handling.
            File dir = ctx != null ? ctx.getExternalFilesDir(null) : null;
            File f = dir != null ? new File(dir, "hyt_probe.log") : new File("/sdcard/hyt_probe.log");
            try (FileWriter w = new FileWriter(f, true)) {
                w.write(System.currentTimeMillis() + " " + msg + "\n");
            }
        } catch (Exception ex) { /* ignore */ }
    }

    /**
     * ROM 原始键码 → HYT 内置键码；未知键码返回 -1.
     */
    private static int translateRomKey(int romKey) {
        // Any code not listed returns -1, which handleKeyEvent treats as an unknown key.
        switch (romKey) {
            case 11:  return 1004;
            case 12:  return 1005;
            case 16:  return 1006;
            case 17:  return 1026;
            case 22:  return 1024;
            case 23:  return 1025;
            case 90:  return 1001;
            case 93:  return 1002;
            case 224: return 1007;
            case 225: return 1008;
            case 226: return 1009;
            default:  return -1;
        }
    }

    /**
     * 读取 Bundle 中的整数或可解析为整数的字符串字段。没有该字段或无法解析时返回 -1.
     */
    public static int getBundleInt(String name, Bundle b) {
        if (b == null) return -1;
        if (!b.containsKey(name)) return -1;
        Object v = b.get(name);
        // Any numeric type is narrowed with intValue, so 3.7f gives 3; other objects are parsed
        // from their trimmed text, so " 12 " gives 12 and "abc" gives -1.
        if (v instanceof Number) return ((Number) v).intValue();
        if (v == null) return -1;
        try { return Integer.parseInt(v.toString().trim()); } catch (Exception ignored) {}
        return -1;
    }
}
