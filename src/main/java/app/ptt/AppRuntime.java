/*
 * Holds process-wide static state for the PTT app: the shared TextToSpeech engine and its
 * readiness fields, lazily created listener singletons, the current target package, and
 * deduplication of status updates. speakWithLanguage is the entry point for speech. It checks the
 * feature gate and the engine's language, creates the engine when needed, and parks the text in
 * pendingSpeech until TtsInitListener sets ttsReady and plays it. stopTts resets all speech fields
 * together. loadBlacklist and saveBlacklist share one JSON array in the "hyt_blacklist"
 * preferences. getAppContext works only after attach has stored a context.
 */
package app.ptt;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.dream.HytBlacklistActivity;

import app.feature.Feature;
import app.feature.FeatureGate;
import app.license.LicenseVerifier;
import app.http.OkHttpUtil;
import app.ui.ToastRunnable;

import app.api.NoOpListener;
import app.prefs.PrefsStore;
import app.speech.SpeechPlayer;
import app.accessibility.AccessibilityCallbacks;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AppRuntime {

    public abstract List filterItems(String query, List allData);

    /**
     * speak, speakWithLanguage, stopTts and TtsInitListener all share this engine; ttsReady turns
     * true only after TtsInitListener sets a usable language, and pendingSpeech holds text waiting
     * for that moment.
     */
    public static TextToSpeech tts;
    public static boolean ttsReady;
    public static String pendingSpeech;

    public static void speak(String text) {
        // Requests made while the engine is missing or still starting are dropped here, not
        // queued; only speakWithLanguage queues text into pendingSpeech.
        if (tts == null || !ttsReady || text == null || text.isEmpty())
            return;
        try {
            tts.setSpeechRate(0.95f);
            // QUEUE_FLUSH cuts off any utterance in progress, and the time-based id gives each
            // call its own utterance id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "hyt-" + System.currentTimeMillis());
        } catch (Throwable t) {
            Log.e("HytTts", "speak failed: " + t);
        }
    }

    public static volatile String lastStatus = "";
    /**
     * Key of the last call that notifyStatusChanged passed through, so an identical repeat can be
     * skipped.
     */
    public static volatile String lastSignature = "";
    public static volatile Context appContext;
    public static volatile PrefsStore mainListener;
    public static volatile LicenseVerifier audioListener;
    public static volatile NoOpListener recordListener;
    public static volatile OkHttpUtil overlayCallbacks;
    public static volatile SpeechPlayer speechPlayer;
    public static volatile AccessibilityCallbacks accessibilityCallbacks;
    public static volatile PrefsStore statusListener;
    /** The package PTT goes to, as chosen by the HYT console from its rules. */
    public static volatile String targetPackage = "";
    /** The target whose names were last published. */
    public static volatile String activeTarget = "";

    public static MediaRecorder recorder;
    public static boolean recording;
    public static String recordingPath;
    /**
     * Language the current engine was built for; speakWithLanguage compares it with the preference
     * to decide whether to rebuild the engine.
     */
    public static String ttsLanguage;

    /**
     * Adds this app's service to the colon-separated enabled list and turns the
     * accessibility_enabled flag on. Writing secure settings needs WRITE_SECURE_SETTINGS; without
     * it the SecurityException is logged and nothing changes.
     */
    public static void enableAccessibilityService(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String componentName = "com.TALSATIA.ptt/.PTTAccessibilityService";
            String enabled = Settings.Secure.getString(resolver, "enabled_accessibility_services");
            // This is a substring test, so the setting is left untouched when the component
            // already appears in the list.
            if (enabled != null && enabled.contains(componentName)) {
                return;
            }
            if (enabled == null || enabled.isEmpty()) {
                Settings.Secure.putString(resolver, "enabled_accessibility_services", componentName);
            } else {
                Settings.Secure.putString(resolver, "enabled_accessibility_services", enabled + ":" + componentName);
            }
            Settings.Secure.putInt(resolver, "accessibility_enabled", 1);
        } catch (SecurityException securityException) {
            Log.w("HytPermGuard", "写无障碍失败(无 WRITE_SECURE_SETTINGS): " + securityException.getMessage());
        } catch (Throwable ignored) {
            // no-op for other failures
        }
    }

    /** SDK init: keeps the application context. */
    public static void attach(Context context) {
        // The application context is stored rather than the caller's, so this static field never
        // holds an activity alive.
        appContext = context.getApplicationContext();
    }

    /** Frees the speech engine. */
    public static void release() {
        stopTts();
    }

    /** Makes pkg the active target and passes its latest title and text to the status listener. */
    public static void publishTarget(String pkg, String title, String text) {
        activeTarget = pkg;
        notifyStatusChanged(pkg, title, text);
    }

    public static Context getAppContext() {
        // Throws instead of returning null, so callers fail fast when attach has not run.
        if (appContext == null) {
            throw new RuntimeException("you must init SDK first (call SDKManager.init(Context))");
        }
        return appContext;
    }

    public static HashSet loadBlacklist(Context context) {
        HashSet result = new HashSet<>();
        if (context == null) {
            return result;
        }
        try {
            // A missing preference reads as "[]", which gives an empty set.
            String json = context.getSharedPreferences("hyt_blacklist", Context.MODE_PRIVATE)
                    .getString("blacklist_json", "[]");
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                // Blank or absent entries come back as "" and are skipped, so the set holds only
                // non-empty names.
                String name = array.optString(index, "");
                if (!name.isEmpty()) {
                    result.add(name);
                }
            }
        } catch (JSONException jsonException) {
            // Malformed JSON fails in the JSONArray constructor, so the method returns an empty
            // set in that case.
            Log.w("HytBlacklist", "读取黑名单失败: " + jsonException.getMessage());
        }
        return result;
    }

    /**
     * Double-checked locking: the field is volatile, so other threads see a fully built instance,
     * and the lock on the class object makes sure only one instance is created. The getters below
     * follow the same pattern.
     */
    public static PrefsStore getMainListener() {
        if (mainListener == null) {
            synchronized (PrefsStore.class) {
                if (mainListener == null) {
                    mainListener = new PrefsStore(0);
                }
            }
        }
        return mainListener;
    }

    public static LicenseVerifier getAudioListener() {
        if (audioListener == null) {
            synchronized (LicenseVerifier.class) {
                if (audioListener == null) {
                    audioListener = new LicenseVerifier(0);
                }
            }
        }
        return audioListener;
    }

    public static NoOpListener getRecordListener() {
        if (recordListener == null) {
            synchronized (NoOpListener.class) {
                if (recordListener == null) {
                    recordListener = new NoOpListener();
                }
            }
        }
        return recordListener;
    }

    public static SpeechPlayer getSpeechPlayer() {
        if (speechPlayer == null) {
            synchronized (SpeechPlayer.class) {
                if (speechPlayer == null) {
                    speechPlayer = new SpeechPlayer(0);
                }
            }
        }
        return speechPlayer;
    }

    public static AccessibilityCallbacks getAccessibilityCallbacks() {
        if (accessibilityCallbacks == null) {
            synchronized (AccessibilityCallbacks.class) {
                if (accessibilityCallbacks == null) {
                    accessibilityCallbacks = new AccessibilityCallbacks();
                }
            }
        }
        return accessibilityCallbacks;
    }

    /**
     * 检测是否有可用的中文 TTS 引擎（讯飞）
     */
    public static boolean isIflytekTtsAvailable(Context context) {
        if (context == null) return false;
        try {
            // First looks for any installed TTS service whose package name contains "iflytek",
            // ignoring case, and then falls back to two known package names. Any exception gives
            // false.
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.TTS_SERVICE");
            java.util.List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
            if (list != null) {
                for (ResolveInfo ri : list) {
                    String pkg = ri.serviceInfo != null ? ri.serviceInfo.packageName : null;
                    if (pkg != null && pkg.toLowerCase().contains("iflytek")) {
                        return true;
                    }
                }
            }
            String[] knownPkgs = {"com.iflytek.speechcloud", "com.iflytek.inputmethod"};
            for (String pkg : knownPkgs) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so reaching the return means it is present.
                    pm.getPackageInfo(pkg, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {}
            }
        } catch (Throwable t) { }
        return false;
    }

    public static boolean isProcessRunning(Context context, String packageName) {
        // Matches the main process or a sub-process named "pkg:suffix". For example, "com.a"
        // matches "com.a:remote" but not "com.ab". If no process matches, the running services are
        // checked next.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            if (procs != null) {
                for (ActivityManager.RunningAppProcessInfo proc : procs) {
                    String name = proc.processName;
                    if (name == null) {
                        continue;
                    }
                    if (name.equals(packageName) || proc.processName.startsWith(packageName + ":")) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
        }
        try {
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo service : services) {
                    if (service.service != null && packageName.equals(service.service.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Returns true only when the call is passed to the listener. The key joins all three arguments
     * with '|', with null shown as "null". For example, two calls with ("a","t","x") notify once,
     * and the second returns false. forced affects only the key; it is not passed to the listener.
     */
    public static boolean notifyStatusChanged(String forced, String newStatus, String newToast) {
        if (newStatus == null && newToast == null) {
            return false;
        }
        String key = forced + "|" + newStatus + "|" + newToast;
        if (key.equals(lastSignature)) {
            return false;
        }
        lastSignature = key;
        // The volatile field is read once into a local so a concurrent change between the null
        // check and the call cannot cause an NPE.
        PrefsStore listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(newStatus, newToast);
        }
        return true;
    }

    public static void saveBlacklist(HytBlacklistActivity activity, HashSet idSet) {
        // Rewrites the whole stored array from idSet, and apply() saves it asynchronously. Every
        // element must be a String, or the cast throws.
        JSONArray array = new JSONArray();
        Iterator iterator = idSet.iterator();
        while (iterator.hasNext()) {
            array.put((String) iterator.next());
        }
        activity.getSharedPreferences("hyt_blacklist", Context.MODE_PRIVATE)
                .edit()
                .putString("blacklist_json", array.toString())
                .apply();
    }

    /**
     * Holds the same AppRuntime.class lock as the block in speakWithLanguage, so a reset cannot
     * interleave with engine creation. Clearing ttsLanguage and pendingSpeech makes the next
     * request build a new engine.
     */
    public static synchronized void stopTts() {
        if (tts != null) {
            try { tts.stop(); tts.shutdown(); } catch (Throwable ignored) {}
            tts = null;
            ttsReady = false;
            pendingSpeech = null;
            ttsLanguage = null;
        }
    }

    public static void speakWithLanguage(Context context, String zhText, String enText) {
        if (context == null) return;
        String lang = PttPreferences.getTtsLanguage(context);
        // When the preference is "en", enText is chosen; any other value, including null, chooses
        // zhText.
        String text = "en".equals(lang) ? enText : zhText;
        synchronized (AppRuntime.class) {
            if (text == null || text.isEmpty()) {
                return;
            }
            // Feature gate: only allow TTS if the feature is enabled
            if (!FeatureGate.isFeatureEnabled(Feature.TTS)) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(
                        new ToastRunnable(context, "请先激活「语音播报」功能", 2));
                return;
            }
            String language = PttPreferences.getTtsLanguage(context);
            // 汉语 TTS 需要讯飞引擎
            if ("zh".equals(language) && !isIflytekTtsAvailable(context)) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(
                        new ToastRunnable(context, "汉语语音播报需要讯飞语音引擎，可到「语音播报设置」下载安装", 2));
            }
            // An engine built for another language is shut down here, so the tts == null branch
            // below rebuilds it for the current one.
            if (tts != null && ttsLanguage != null && !ttsLanguage.equals(language)) {
                android.support.v4.app.AppUtils.isDebugLogging();
                stopTts();
            }
            // 保证媒体音量非零
            try {
                AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    // A muted music stream is raised to a third of its maximum, but never below 1:
                    // a maximum of 15 gives 5, and a maximum of 2 gives 1.
                    int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (cur <= 0) {
                        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, max / 3), 0);
                        android.support.v4.app.AppUtils.isDebugLogging();
                    }
                }
            } catch (Throwable ignored) {
            }
            // There are three cases. With no engine, the text is queued and an engine is created.
            // With a ready engine, the text is spoken now. While the engine is starting, the
            // queued text is replaced, so only the latest of several early requests is played.
            if (tts == null) {
                pendingSpeech = text;
                ttsLanguage = language;
                tts = new TextToSpeech(context.getApplicationContext(), new TtsInitListener(language));
            } else if (ttsReady) {
                speak(text);
            } else {
                pendingSpeech = text;
            }
        }
    }
}
