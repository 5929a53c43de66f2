/*
 * Static helpers shared across the app. They write logs, look up installed packages and their
 * labels, build the random nonce and device JSON sent with license requests, and keep the list of
 * managed walkie-talkie apps. That list is built from two records in one preferences file: a
 * string set of built-in presets the user has removed, and a JSON array of apps the user added.
 * getManagedApps merges the two, keeping only installed packages. add and remove update the record
 * that matches the package kind. The class also toggles the nav-ball service, routes virtual PTT
 * presses, and holds one lazily created request executor.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.ptt.DreamSdkHelper;
import app.ptt.PresetRule;
import app.ptt.PttRule;
import app.ui.PttListener;

import com.TALSATIA.ptt.NavBallService;
import com.TALSATIA.ptt.VirtualPttService;
import com.TALSATIA.ptt.dream.HytMainActivity;

/**
 * 应用内通用静态工具：日志、APP 名称与安装查询、许可请求用的随机数与设备信息、
 * 托管 APP 列表、悬浮控件开关、网络请求队列。
 */
public final class AppUtils {

    private static final String TAG = "PTT";
    /**
     * A single generator is shared by every newNonce call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 托管 APP 列表与框架开关同存一个文件。 */
    private static final String FRAMEWORK_PREFS = "hyt_framework";
    /**
     * Holds a string set of preset package names, stored in FRAMEWORK_PREFS.
     */
    private static final String KEY_REMOVED_PRESETS = "removed_presets";
    /**
     * Holds the user-added apps as one JSON array string, stored in the same preferences file.
     */
    private static final String KEY_CUSTOM_APPS = "custom_apps";

    /** 内置预设：已知的对讲 APP，装了就默认托管，直到用户移除。 */
    public static final List<PresetRule> PRESETS = Arrays.asList(
            new PresetRule("com.nawensoft.nsptt", "南山对讲"),
            new PresetRule("com.voistech.weila", "微喇对讲"),
            new PresetRule("com.kylindev.totalk", "滔滔对讲"),
            new PresetRule("com.android.sport.ptt", "超级对讲（博纳德）"),
            new PresetRule("com.hytera.ocean", "海能达 HyTalk"),
            new PresetRule("com.hytera.hytalk", "海能达 HyTalk"),
            new PresetRule("com.inrico.iptalk", "中瑞辰 Inrico"));

    /**
     * Null until the first getRequestQueue call creates it; that synchronized method is the only
     * place it is assigned.
     */
    private static Executor requestQueue;

    private AppUtils() {}

    // ============================================================
    // 日志
    // ============================================================

    /** 调试日志是否打开（adb shell setprop log.tag.PTT DEBUG）。 */
    public static boolean isDebugLogging() {
        // Only the fixed "PTT" tag is checked here, whatever tag callers later pass to logError or
        // logWarn.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /** 错误日志。 */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** 警告日志。 */
    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** 带异常堆栈的错误日志。 */
    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    // ============================================================
    // 已装 APP
    // ============================================================

    /** APP 显示名称；查不到时返回包名本身。 */
    public static String getAppLabel(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            // An uninstalled package throws here and drops to the catch. A null or empty label
            // also falls through, so both cases return the package name.
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (label != null && label.length() > 0) return label.toString();
        } catch (Exception ignored) {
        }
        return pkg;
    }

    /** 包是否已安装。 */
    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Any failure, including package-not-found, is read as not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ============================================================
    // 许可请求
    // ============================================================

    /** 每次请求一个新的随机数：16 字节，小写十六进制。 */
    public static String newNonce() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        // Masking with 0xff turns the signed byte into 0..255, so %02x always gives two digits:
        // byte -1 becomes "ff" and 10 becomes "0a". Sixteen bytes give 32 characters.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** 注册与轮询时上报的设备信息，附带本次随机数。 */
    public static JSONObject getDeviceInfo(Context context, String nonce) {
        JSONObject json = new JSONObject();
        try {
            // A null nonce is sent as an empty string, so the key is always present.
            json.put("nonce", nonce == null ? "" : nonce);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("release", Build.VERSION.RELEASE);
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can come back null; it is stored as an empty string so the field is never
            // missing.
            json.put("android_id", androidId == null ? "" : androidId);
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("app_version", pi.versionName == null ? "" : pi.versionName);
            json.put("app_version_code", pi.getLongVersionCode());
        } catch (Exception e) {
            // A failure stops filling partway; fields put before it stay, and the partial object
            // is still returned.
            logError("DeviceInfo", "设备信息读取失败: " + e.getMessage());
        }
        return json;
    }

    // ============================================================
    // 托管 APP（框架）列表
    // ============================================================

    /** 托管的 APP：未被移除的预设（locked）在前，其后是用户添加的；只含已安装的。 */
    public static ArrayList<PttRule> getManagedApps(Context context) {
        ArrayList<PttRule> list = new ArrayList<>();
        Set<String> removed = getRemovedPresets(context);
        for (PresetRule preset : PRESETS) {
            // A preset is skipped if the user removed it or it is not installed. The rest keep
            // their order from PRESETS.
            if (removed.contains(preset.targetPackage) || !isInstalled(context, preset.targetPackage)) continue;
            PttRule rule = new PttRule(preset.targetPackage, preset.title);
            // locked marks rows that came from presets rather than from the user's own list.
            rule.locked = true;
            list.add(rule);
        }
        for (PttRule rule : getCustomApps(context)) {
            // Duplicates are judged by PttRule.equals. A custom entry that matches a preset
            // already added is dropped, so the preset row wins.
            if (isInstalled(context, rule.targetPackage) && !list.contains(rule)) list.add(rule);
        }
        return list;
    }

    /** 用户移除的预设包名。 */
    public static Set<String> getRemovedPresets(Context context) {
        // The set returned by getStringSet must not be changed in place. Callers add to and remove
        // from this result, so a new HashSet copy is returned.
        return new HashSet<>(context.getSharedPreferences(FRAMEWORK_PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_REMOVED_PRESETS, new HashSet<>()));
    }

    /** 用户添加的托管 APP（JSON [{pkg, name}]），不论是否已安装。 */
    public static ArrayList<PttRule> getCustomApps(Context context) {
        ArrayList<PttRule> list = new ArrayList<>();
        String json = context.getSharedPreferences(FRAMEWORK_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CUSTOM_APPS, "[]");
        try {
            // Malformed JSON throws here, before any entry is read, so the result is an empty
            // list.
            JSONArray arr = new JSONArray(json);
            for (int k = 0; k < arr.length(); k++) {
                JSONObject o = arr.optJSONObject(k);
                // Elements that are not objects, or that have no pkg or an empty one, are skipped.
                // The name falls back to pkg when absent.
                if (o == null || o.optString("pkg", "").isEmpty()) continue;
                list.add(new PttRule(o.optString("pkg"), o.optString("name", o.optString("pkg"))));
            }
        } catch (Exception e) {
            logError("Framework", "读取托管列表失败: " + e.getMessage());
        }
        return list;
    }

    /** 加入托管：被移除的预设恢复，否则记为用户添加。 */
    public static void addManagedApp(Context context, String pkg, String label) {
        // A preset is never written to the custom list. Adding one only takes it out of the
        // removed set, and saves only if it was actually there.
        if (isPreset(pkg)) {
            Set<String> removed = getRemovedPresets(context);
            if (removed.remove(pkg)) saveRemoved(context, removed);
            return;
        }
        ArrayList<PttRule> custom = getCustomApps(context);
        for (PttRule rule : custom) {
            // Adding a package that is already listed does nothing.
            if (pkg.equals(rule.targetPackage)) return;
        }
        // A null or empty label is stored as the package name.
        custom.add(new PttRule(pkg, label == null || label.isEmpty() ? pkg : label));
        saveCustom(context, custom);
    }

    /** 从托管移除：预设记入移除集合，用户添加的直接删除。 */
    public static void removeManagedApp(Context context, String pkg) {
        // There is no return after handling a preset, so a custom entry with the same package is
        // also removed below.
        if (isPreset(pkg)) {
            Set<String> removed = getRemovedPresets(context);
            removed.add(pkg);
            saveRemoved(context, removed);
        }
        ArrayList<PttRule> custom = getCustomApps(context);
        // The match relies on PttRule.equals for a throwaway rule whose title is the package.
        // Preferences are written only when something was removed.
        if (custom.remove(new PttRule(pkg, pkg))) saveCustom(context, custom);
    }

    private static boolean isPreset(String pkg) {
        for (PresetRule preset : PRESETS) {
            if (preset.targetPackage.equals(pkg)) return true;
        }
        return false;
    }

    private static void saveRemoved(Context context, Set<String> removed) {
        // apply() writes asynchronously; the in-memory preferences already show the new set to the
        // next reader.
        context.getSharedPreferences(FRAMEWORK_PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_REMOVED_PRESETS, removed).apply();
    }

    private static void saveCustom(Context context, ArrayList<PttRule> custom) {
        JSONArray arr = new JSONArray();
        // If building an element fails, the loop stops and the elements built so far are still
        // saved.
        try {
            for (PttRule rule : custom) {
                arr.put(new JSONObject().put("pkg", rule.targetPackage).put("name", rule.title));
            }
        } catch (Exception ignored) {
        }
        context.getSharedPreferences(FRAMEWORK_PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CUSTOM_APPS, arr.toString()).apply();
    }

    // ============================================================
    // 悬浮控件
    // ============================================================

    /** 显示 / 隐藏虚拟导航球；启动失败（如后台限制）时忽略。 */
    public static void setNavBallVisible(Context context, boolean on) {
        Intent intent = new Intent(context, NavBallService.class);
        try {
            if (on) {
                // Both start and stop go through one explicit intent aimed at NavBallService.
                context.startService(intent);
            } else {
                context.stopService(intent);
            }
        } catch (Throwable t) {
            logWarn("NavBallService", "导航球启动/停止失败: " + t.getMessage());
        }
    }

    /**
     * 虚拟 PTT 按下 / 抬起：与实体 PTT 一样作为 1001 键送入主界面的按键分发，并切换讲话状态；
     * 标准版没有该主界面，交给 DreamSdkHelper 的 PTT 监听（无障碍服务的 DreamPttHandler）。
     */
    public static void onVirtualPtt(VirtualPttService service, boolean down) {
        // Null whenever that main screen is not live; this decides which of the two routes below
        // is taken.
        HytMainActivity main = HytMainActivity.instance;
        if (main == null) {
            DreamSdkHelper helper = DreamSdkHelper.getInstance();
            // Every registered listener receives the same press or release. With no helper
            // instance the event is dropped.
            if (helper != null) for (PttListener l : helper.pttListeners) l.onPtt(down);
            return;
        }
        main.setTalking(down);
        main.dispatchKey(1001, down);
    }

    // ============================================================
    // 网络请求队列
    // ============================================================

    /** 全应用共用的请求队列：单个后台线程依次执行。 */
    public static synchronized Executor getRequestQueue(Context context) {
        // The synchronized method ensures only one executor is created, even when first called
        // from several threads. The context argument is not used.
        if (requestQueue == null) requestQueue = Executors.newSingleThreadExecutor();
        return requestQueue;
    }
}
