package android.support.v4.app;

import android.content.Context;

/**
 * 字符串拼接与 SharedPreferences 小工具（全部静态）。
 */
public final class StringPrefsUtil {

    private StringPrefsUtil() {}

    /** 文字后接数字，例如 ("流 ", 3) → "流 3"。 */
    public static String withNumber(String prefix, int value) {
        return prefix + value;
    }

    /** 三段文字依次拼接。 */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** 向 file（按 mode 打开）写入一个 int 并 apply()。 */
    public static void putInt(Context context, String file, int mode, String key, int value) {
        context.getSharedPreferences(file, mode).edit().putInt(key, value).apply();
    }
}
