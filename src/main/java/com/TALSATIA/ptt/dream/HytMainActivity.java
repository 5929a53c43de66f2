/*
 * An Android activity that serves as the console for routing a device's physical PTT and shortcut
 * keys to other apps, and for showing the current rule's status on a card and on LEDs. onCreate
 * seeds a default key mapping, builds the views, publishes itself through the static instance and
 * AppRuntime.statusListener, then calls enableFramework or disableFramework according to the
 * stored master switch; onDestroy undoes key registration, service bindings, LEDs and audio
 * effects. dispatchKey resolves each key event against the active rule's shortcut keys, then
 * enabled rules, then the foreground app's rule, then the stored key map, and sends a
 * package-scoped broadcast. refreshForegroundRule, setTalking and onFloatingChanged change shared
 * fields that updateCardText renders through the rule's templates into displayTitle and
 * displaySubtitle.
 */
package com.TALSATIA.ptt.dream;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.StringPrefsUtil;
import android.support.v4.app.AppUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.PttApplication;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.VirtualPttService;
import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

import app.ui.ModeListAdapter;
import app.ui.HytPttBridge;
import app.ui.AppEventReceiver;
import app.ui.Bounds;
import app.ui.RuleManager;
import app.ui.LibraryItemClickListener;
import app.ui.SettingsClickListener;

import app.feature.Feature;
import app.feature.NotifyHelper;
import app.feature.PeriodicTask;

import app.ptt.ShootFailureToaster;
import app.ptt.SideKeyListener;
import app.ptt.ServiceConnectionDispatcher;
import app.ptt.DreamSdkHelper;
import app.ptt.NbPttController;
import app.ptt.PocCallController;
import app.ptt.AppRuntime;
import app.ptt.PhotoSaveListener;
import app.ptt.VolumeGainHelper;
import app.ptt.CameraDeviceCallback;
import app.ptt.DspKeyManager;
import app.ptt.LedBlinkTask;
import app.ptt.LedController;
import app.ptt.MainMenuClickListener;
import app.ptt.RuleActionDialogListener;
import app.ptt.MainActivityHolder;
import app.ptt.DreamSdkRegistry;
import app.ptt.PttRule;
import app.ptt.AppCardLongClickListener;
import app.ptt.FunctionSwitchListener;

import app.rule.KeyConfig;
import app.rule.LedConfig;
import app.rule.MappingProfile;

import app.license.SideKeyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.prefs.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * HytMainActivity - HYT 设备控制台
 */
public class HytMainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the destroyed
     * activity. refreshForegroundRule reads it to push rule templates and LED colors onto the live
     * console. It is volatile because it is read from static code that may run on threads other
     * than the one that assigned it.
     */
    public static volatile HytMainActivity instance;

    /**
     * Created and initialised in onCreate only when pocAvailable is true, otherwise left null;
     * every LED path in this class checks it for null first.
     */
    public LedController ledController;

    public TextView deviceText;
    public TextView dispatchText;
    public SwitchCompat masterSwitch;
    public TextView a11yText;

    // POC 卡片
    public GridView appGrid;
    public TextView emptyHint;
    /**
     * Backs appGrid. refreshAppList and onResume call notifyDataSetChanged on it after the cards
     * list is replaced.
     */
    public ModeListAdapter appAdapter;

    /**
     * Its value is cast to SharedPreferences and holds dispatch_enabled, global_target_package,
     * maps and seed_version. onCreate assigns it before enableFramework runs; dispatchKey
     * dereferences it without a null check, so keys must not be dispatched before onCreate.
     */
    public PrefsStore prefsStore;
    /**
     * Created lazily by enableFramework when the THIRD_PARTY feature is on. disableFramework
     * releases its physical key claim but keeps the binding, and onDestroy unbinds it.
     */
    public HytPttBridge thirdPartyAccess;
    /**
     * Created by enableFramework when POC is available and armed there and in onResume.
     * disableFramework stops the loop and unregisters keys; onDestroy only cancels the pending
     * rearm runnable.
     */
    public DspKeyManager rearmLoop;
    /**
     * Created once by enableFramework when POC is available. While it is non-null, showCardText
     * sends card text to it (TFT feature) instead of to the home-screen widget.
     */
    public PocCallController voipController;

    // 为 true 时隐藏顶部主开关并启用虚拟 PTT
    public boolean hideMasterSwitch = false;
    /**
     * Read once in onCreate from DreamSdkHelper. It gates LED creation, the device text, the
     * heartbeat in onResume and most of enableFramework.
     */
    public boolean pocAvailable = true;
    /**
     * In-memory copy of hyt_framework/framework_enabled. setFrameworkEnabled changes both
     * together; onResume restarts the heartbeat, rearm loop and VoIP link only while it is true.
     */
    public boolean frameworkEnabled = true;

    /**
     * Replaced as a whole by refreshAppList; emptyHint is shown exactly when the new list is
     * empty.
     */
    public ArrayList<PttRule> cards = new ArrayList<>();

    // 卡片当前显示的标题 / 副标题
    public String displayTitle    = "radiolink.example";
    public String displaySubtitle = "NorthBeam";

    /**
     * Set by onFloatingChanged and rendered through the FLOAT_NAME and SRC_APP template tokens.
     * enableFramework clears both when it first creates voipController and when POC is
     * unavailable.
     */
    public String floatingName = null;
    public String sourceApp    = null;

    // 对讲标记
    public boolean talking = false;

    // 当前规则的目标 APP 名与上报的标题 / 正文
    public String targetAppLabel = "";
    /**
     * Rendered through the TITLE, BODY, BODY_SEG1 and BODY_SEG2 tokens. refreshForegroundRule
     * clears them on the status-holder activity when no target package is found.
     */
    public String titleText      = "";
    public String bodyText       = "";

    // 当前规则的卡片模板
    public String[] titleSegments = MappingProfile.defaultDisplayBigOrder();
    /**
     * Token arrays interpreted by renderTemplate, replaced from the active rule by
     * refreshForegroundRule and reset to the profile defaults when there is no active rule.
     */
    public String[] bodySegments = MappingProfile.defaultDisplaySmallOrder();
    public String separator = " ";
    /**
     * While talking, mode 1 renders the template, mode 2 shows only the talking marker (title) or
     * nothing (subtitle), and any other value reuses the last idle text in defaultTitle or
     * defaultBody.
     */
    public int titleMode = 0;
    public int bodyMode = 0;

    /**
     * setTalking applies talkingLed on entering talk and idleLed on leaving it.
     * refreshForegroundRule replaces both from the active rule and lights idleLed at once only
     * while not talking.
     */
    public LedConfig talkingLed = LedConfig.createDefault();
    public LedConfig idleLed = new LedConfig();

    // 非讲话时最近一次渲染出的文字，讲话时作为基础文字
    public String defaultTitle = "radiolink.example";
    public String defaultBody  = "NorthBeam";

    /**
     * The same object is added to DreamSdkHelper.listeners in enableFramework and removed in
     * onDestroy, so the removal matches the earlier add.
     */
    public final MainActivityHolder keyListener = new MainActivityHolder(this);

    /**
     * Passed to PocCallController when enableFramework creates it; takePhoto builds its own
     * ShootFailureToaster instead.
     */
    public final ShootFailureToaster toaster = new ShootFailureToaster(this);

    /**
     * Stored in AppRuntime.statusListener during onCreate. refreshForegroundRule casts its value
     * back to HytMainActivity, so unlike prefsStore, built with the Context-cast constructor, its
     * value is this activity rather than SharedPreferences.
     */
    public final PrefsStore activityRef = new PrefsStore(this);

    /**
     * Registered in onCreate for the DEBUG_NOTIFY action and unregistered in onDestroy, where a
     * failed unregister is ignored.
     */
    public final AppEventReceiver eventReceiver = new AppEventReceiver(this, 1);

    /**
     * onRequestPermissionsResult matches these three codes to retry the flashlight, the photo or
     * the recording; results for any other code only reach super.
     */
    private static final int REQ_CAMERA_FLASH = 9001;
    private static final int REQ_CAMERA_PHOTO = 9002;
    private static final int REQ_AUDIO_REC    = 9003;

    /**
     * 确定当前目标包名并同步给 AppRuntime / 无障碍服务，
     * 然后把当前规则的模板和灯色应用到活动实例上。
     */
    public static void refreshForegroundRule(Context context) {
        if (context == null) return;
        // Target choice: the default rule if it is enabled and has a package; otherwise the first
        // enabled rule with a package in load order; otherwise global_target_package from the
        // keymap preferences; otherwise "". Example: default rule disabled, rule A disabled with
        // package x, rule B enabled with package y gives y.
        MappingProfile selected = RuleManager.getDefaultHytRule(context);
        String label = "";
        String targetPkg;
        if (selected != null && selected.enabled && selected.targetPackage != null && !selected.targetPackage.isEmpty()) {
            targetPkg = selected.targetPackage;
        } else {
            targetPkg = "";
            for (MappingProfile profile : RuleManager.loadHytRules(context)) {
                if (profile.enabled && profile.targetPackage != null && !profile.targetPackage.isEmpty()) {
                    targetPkg = profile.targetPackage;
                    break;
                }
            }
        }
        // 没有启用的规则时退回按键映射中的全局目标包名
        if (targetPkg.isEmpty()) {
            try {
                // A null stored value leaves targetPkg as "", and any exception while reading is
                // swallowed so the refresh still completes with an empty target.
                String saved = context.getSharedPreferences("com.TALSATIA.ptt.hyt.keymap", Context.MODE_PRIVATE)
                        .getString("global_target_package", "");
                if (saved != null) {
                    targetPkg = saved;
                }
            } catch (Throwable ignored) {}
        }
        // The target is published before the accessibility service's targets are reset, and the
        // reset runs even when the new target is empty.
        AppRuntime.targetPackage = targetPkg;
        PTTAccessibilityService.resetTargets();
        if (!targetPkg.isEmpty()) {
            PTTAccessibilityService service = PTTAccessibilityService.instance;
            if (service != null) {
                // A cached title and body pair for the target, when the accessibility service has
                // one, is republished at once so the card need not wait for the next notification.
                // Widget errors are swallowed so the rule templates below are still applied.
                Pair<String, String> pair = service.notificationCache.get(targetPkg);
                if (pair != null) {
                    AppRuntime.publishTarget(targetPkg, pair.first, pair.second);
                    String first = pair.first;
                    String second = pair.second;
                    try {
                        if (HytPocCardWidget.isAllowed(service)) {
                            HytPocCardWidget.updateFromTitle(service, service.getAppLabel(targetPkg), first, second);
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }
        // With no target at all, the activity held in AppRuntime.statusListener loses its reported
        // title and body. That holder is set in onCreate and cleared in onDestroy.
        if (targetPkg.isEmpty()) {
            AppRuntime.activeTarget = "";
            PrefsStore holder = AppRuntime.statusListener;
            if (holder != null) {
                HytMainActivity holderActivity = (HytMainActivity) holder.value;
                holderActivity.titleText = "";
                holderActivity.bodyText = "";
                holderActivity.updateCardText();
            }
        }

        // The templates and LEDs below come from getActiveHytRule, a separate lookup from the
        // default rule used above to choose the target package.
        HytMainActivity activity = instance;
        if (activity != null) {
            MappingProfile profile = RuleManager.getActiveHytRule(context);
            if (profile != null) {
                String pkg = profile.targetPackage;
                if (pkg != null && !pkg.isEmpty()) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        // The label is the installed app's label, or the package name when the
                        // label is null or the lookup throws (for example an uninstalled package);
                        // a rule with no package gives "".
                        CharSequence appLabel = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
                        if (appLabel != null) {
                            label = appLabel.toString();
                        } else {
                            label = pkg;
                        }
                    } catch (Throwable ignored) {
                        label = pkg;
                    }
                }
                activity.targetAppLabel = label;
                activity.titleSegments = profile.displayBigOrder;
                activity.bodySegments = profile.displaySmallOrder;
                // A null separator becomes a single space, the same value as the field's
                // initialiser.
                activity.separator = (profile.displaySeparator != null) ? profile.displaySeparator : " ";
                activity.titleMode = profile.talkingDisplayBig;
                activity.bodyMode = profile.talkingDisplaySmall;
                activity.talkingLed = profile.txLed;
                LedConfig idle = profile.idleLed;
                activity.idleLed = idle;
                // While talking, the LED keeps the talking color. The new idleLed is applied
                // later by setTalking(false), which reads this field.
                if (!activity.talking) {
                    LedController led = activity.ledController;
                    if (led != null) {
                        led.applyMode(idle.left, idle.middle, idle.right);
                    }
                }
            } else {
                // With no active rule every template, mode and LED field returns to its initial
                // value, and the LEDs are switched off instead of showing idleLed.
                activity.targetAppLabel = "";
                activity.titleSegments = MappingProfile.defaultDisplayBigOrder();
                activity.bodySegments = MappingProfile.defaultDisplaySmallOrder();
                activity.separator = " ";
                activity.titleMode = 0;
                activity.bodyMode = 0;
                activity.talkingLed = LedConfig.createDefault();
                activity.idleLed = new LedConfig();
                // LED 全灭：先取消闪烁任务，再关两路灯
                LedController led = activity.ledController;
                if (led != null) {
                    LedBlinkTask blink = led.blinkTask;
                    if (blink != null) {
                        blink.cancelled = true;
                        led.blinkTask = null;
                    }
                    blink = led.blinkTask;
                    if (blink != null) {
                        blink.cancelled = true;
                        led.blinkTask = null;
                    }
                    led.controlLed(0, 0, 0, 0, 0);
                    blink = led.blinkTask;
                    if (blink != null) {
                        blink.cancelled = true;
                        led.blinkTask = null;
                    }
                    led.controlLed(1, 0, 0, 0, 0);
                }
            }
            // Runs in both branches so the card reflects the new templates and label right away,
            // whether or not the activity is talking.
            activity.updateCardText();
        }
    }

    /**
     * 按 "｜/|" 分隔符抽取第 {@code index}(0=主,1=副) 段，
     * 并剥掉 频道/组/频率 前缀。{@code index} 越界返回 ""。
     */
    public static String bodySegment(int index, String text) {
        // Splits on an ASCII or full-width vertical bar, eating the spaces around it, then strips
        // a known prefix. Example: "频道: 12 ｜ 组：A" gives "12" for index 0 and "A" for index 1;
        // index 2 gives "". Trailing empty pieces are dropped by split.
        if (text == null || text.isEmpty()) return "";
        String[] parts = text.split("\\s*[|\uff5c]\\s*");
        if (index < 0 || index >= parts.length) return "";
        return stripPrefix(parts[index].trim());
    }

    /** 剥 频道/组/频率 前缀。 */
    public static String stripPrefix(String value) {
        if (value == null) return "";
        // Checked in order and at most one prefix is removed; the remainder is trimmed. Example:
        // "组：Alpha" becomes "Alpha", while "Alpha" with no prefix is only trimmed.
        String[] prefixes = {"频道:", "频道：", "组:", "组：", "频率:"};
        for (String p : prefixes) {
            if (value.startsWith(p)) return value.substring(p.length()).trim();
        }
        return value.trim();
    }

    /**
     * On key-down with bringToFront, the target app is brought forward first. Then actionDown or
     * actionUp is broadcast to the rule's package. Nothing is sent when the action or package is
     * empty. startActivity returns before the app is up, so the broadcast may arrive first.
     */
    public final void dispatchRule(MappingProfile rule, boolean isDown) {
        // 按下时若规则要求，先把目标 APP 拉到前台
        if (isDown && rule.bringToFront && rule.targetPackage != null && !rule.targetPackage.isEmpty()) {
            // Foreground is taken from the accessibility service's record first, then from the top
            // task's package. Any failure leaves isForeground false, so the app is launched rather
            // than skipped.
            boolean isForeground = false;
            String targetPkg = rule.targetPackage;
            if (!targetPkg.isEmpty()) {
                    if (targetPkg.equals(PTTAccessibilityService.foregroundPackage)) {
                        isForeground = true;
                    } else {
                        try {
                            android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            if (am != null) {
                                @SuppressWarnings("deprecation")
                                java.util.List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                                if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                                    isForeground = targetPkg.equals(tasks.get(0).topActivity.getPackageName());
                                }
                            }
                        } catch (Throwable ignored) {}
                    }
            }
            
            if (!isForeground) {
                try {
                    // NEW_TASK with REORDER_TO_FRONT brings an existing instance of the target's
                    // activity forward instead of stacking a new copy. A launch failure shows a
                    // toast, but the broadcast below is still sent.
                    android.content.Intent intent = getPackageManager().getLaunchIntentForPackage(targetPkg);
                    if (intent != null) {
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP | android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                } catch (Throwable t) {
                    android.widget.Toast.makeText(this, "拉起目标APP失败: " + targetPkg, android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Sent whether or not the launch happened; setPackage limits delivery to receivers in the
        // rule's target package.
        String action = isDown ? rule.actionDown : rule.actionUp;
        String targetPkg = rule.targetPackage;
        if (action != null && !action.isEmpty() && targetPkg != null && !targetPkg.isEmpty()) {
            android.content.Intent intent = new android.content.Intent(action);
            intent.setPackage(targetPkg);
            sendBroadcast(intent);
        }
    }

    public final String cleanCardText(String title) {
        if (title == null) return null;
        // Strips the talking marker and returns null for empty text, the default placeholder texts
        // or the bare target label, so read-aloud speaks only real status. Example: "Alpha 讲话中…"
        // gives "Alpha"; "讲话中…" alone gives null.
        String cleaned = title.replace("讲话中…", "").trim();
        // 过滤掉默认字符，防止没有任何状态时却播报了它们
        if (cleaned.isEmpty() || cleaned.equals("radiolink.example") || cleaned.equals("NorthBeam")) return null;
        if (targetAppLabel != null && cleaned.equals(targetAppLabel)) return null;
        return cleaned;
    }

    /**
     * 关闭功能：停止按键转发、心跳、重注册循环、第三方通道、VoIP 和 LED，并恢复默认卡片文字。
     *
     * @param persist 为 true 时同时把关闭状态写入持久化设置
     */
    public final void disableFramework(boolean persist) {
        // onCreate passes false when the stored state is already off, so startup does not rewrite
        // the preference; the -1 shortcut passes true.
        if (persist) {
            setFrameworkEnabled(false);
        }

        // With dispatch_enabled false, dispatchKey forwards no key (the special-key table still
        // runs) until enableFramework writes true again.
        if (prefsStore != null) {
            ((SharedPreferences) prefsStore.value).edit().putBoolean("dispatch_enabled", false).apply();
        }

        // 停止第三方心跳
        synchronized (HytThirdPartyPongReceiver.class) {
            if (HytThirdPartyPongReceiver.heartbeatRunning) {
                HytThirdPartyPongReceiver.heartbeatRunning = false;
                PeriodicTask task = HytThirdPartyPongReceiver.heartbeatTask;
                if (task != null) {
                    HytThirdPartyPongReceiver.mainHandler.removeCallbacks(task);
                    HytThirdPartyPongReceiver.heartbeatTask = null;
                }
                HytThirdPartyPongReceiver.sendPong(getApplicationContext(), "stopHeartbeat");
            }
        }

        // 停止重注册循环，并注销物理按键
        DspKeyManager loop = rearmLoop;
        if (loop != null) {
            loop.rearmScheduled = false;
            loop.handler.removeCallbacks(loop.rearmRunnable);
            loop.writeLog("rearm loop stopped after " + loop.rearmTicks + " rounds");
            loop.armed = false;
            Object keyService = loop.commonManager;
            if (keyService != null) {
                Method unregister = loop.unregisterKeysMethod;
                if (unregister != null) {
                    try {
                        unregister.invoke(keyService, new Object[]{DspKeyManager.KEY_CODES.clone()});
                        loop.writeLog("disarm: sendunRegisterPhysicKey OK (7 keys)");
                    } catch (Throwable t) {
                        loop.writeLog("disarm FAILED: " + t);
                    }
                }
            }
        }

        // Only the physical key claim is released; the binding stays so enableFramework can call
        // requestPhysical again without rebinding.
        if (thirdPartyAccess != null) thirdPartyAccess.releasePhysical();

        // 停止 VoIP 保活并关闭 VoIP 状态
        PocCallController voip = voipController;
        // The keepalive is stopped and the VoIP state turned off, but the connection stays bound;
        // onDestroy is what unbinds it.
        if (voip != null) {
            voip.keepaliveRunning = false;
            voip.handler.removeCallbacks(voip.keepaliveTask);
            if (voip.voipService != null) {
                voip.setVoipState(false);
                voip.log("releaseThirdPartyAccess: setVoipState(false) -> isVoipContact=" + voip.isVoipContact());
            }
        }

        // POC state goes to 0 and the NB controller disconnects. Key listening is not stopped
        // here; rule forwarding stays off through dispatch_enabled instead.
        DreamSdkHelper poc = DreamSdkHelper.getInstance();
        if (poc != null) {
            DreamSdkHelper.setPocState(0, "poc");
            NbPttController nb = poc.getNbController();
            if (nb != null) nb.disconnect();
        }

        // LED 全灭：先取消闪烁任务，再关两路灯
        LedController led = ledController;
        if (led != null) {
            LedBlinkTask blink = led.blinkTask;
            if (blink != null) {
                blink.cancelled = true;
                led.blinkTask = null;
            }
            blink = led.blinkTask;
            if (blink != null) {
                blink.cancelled = true;
                led.blinkTask = null;
            }
            led.controlLed(0, 0, 0, 0, 0);
            blink = led.blinkTask;
            if (blink != null) {
                blink.cancelled = true;
                led.blinkTask = null;
            }
            led.controlLed(1, 0, 0, 0, 0);
        }

        // 先重置状态字段，再显示待机默认文字
        titleText = "";
        bodyText = "";
        displayTitle    = "radiolink.example";
        displaySubtitle = (targetAppLabel != null && !targetAppLabel.isEmpty()) ? targetAppLabel : "NorthBeam";
        // updateCardText re-renders from the cleared title and body, and its output replaces the
        // two display fields set just above.
        updateCardText();
        refreshMasterLabel();
        refreshMasterLabel();
    }

    /**
     * 处理物理按键：先看当前规则的特殊功能键，再按规则转发广播，
     * 最后回退到按键映射表。
     */
    public final void dispatchKey(int keyCode, boolean isDown) {
        // Shortcut keys are compared in order, and the first matching keycode picks its function.
        // Negative functions run on key-down and consume the event; an unknown negative code is
        // consumed too. A key-up of a shortcut key, or a non-negative function, falls through to
        // the forwarding below.
        MappingProfile activeRule = RuleManager.getActiveHytRule(this);
        if (activeRule != null && activeRule.shortcutEnabled) {
            int special;
            if (activeRule.shortcutKeycode0 == keyCode)      special = activeRule.shortcutSk2;
            else if (activeRule.shortcutKeycode1 == keyCode) special = activeRule.shortcutSk3;
            else if (activeRule.shortcutKeycode2 == keyCode) special = activeRule.shortcutChPlus;
            else if (activeRule.shortcutKeycode3 == keyCode) special = activeRule.shortcutChMinus;
            else special = 0;
            // 负值为内置功能，只在按下时执行
            if (special < 0 && isDown) {
                switch (special) {
                    case -6: toggleRecording();  break;
                    case -5: takePhoto();        break;
                    case -4: {
                        // 朗读卡片内容
                        String poc = cleanCardText(displayTitle);
                        String grp = cleanCardText(displaySubtitle);
                        if (poc != null && poc.equals(grp)) grp = null;  // 去重
                        StringBuilder sb = new StringBuilder();
                        if (poc != null) sb.append(poc);
                        if (grp != null) {
                            if (sb.length() > 0) sb.append("，");
                            sb.append(grp);
                        }
                        if (sb.length() == 0) {
                            AppRuntime.speakWithLanguage(this, "当前没有卡片内容", "no card content");
                        } else {
                            String msg = sb.toString();
                            AppRuntime.speakWithLanguage(this, msg, msg);
                        }
                        break;
                    }
                    case -3: {
                        // 播报电量
                        int lvl = -1;
                        try {
                            android.os.BatteryManager bm = (android.os.BatteryManager) getSystemService(Context.BATTERY_SERVICE);
                            if (bm != null) lvl = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
                        } catch (Throwable ignored) {}
                        if (lvl < 0) android.widget.Toast.makeText(this, "读取电量失败", android.widget.Toast.LENGTH_SHORT).show();
                        else AppRuntime.speakWithLanguage(this,
                                StringPrefsUtil.withNumber("当前电量，百分之", lvl),
                                "current battery, " + lvl + " percent");
                        break;
                    }
                    case -2: toggleFlashlight(); break;
                    case -1: {
                        // 切换总开关，不触发开关监听
                        boolean willEnable = !frameworkEnabled;
                        // The listener is detached while setChecked runs so the switch change does
                        // not call back into this toggle, then a fresh FunctionSwitchListener is
                        // attached.
                        if (masterSwitch != null) {
                            masterSwitch.setOnCheckedChangeListener(null);
                            masterSwitch.setChecked(willEnable);
                            masterSwitch.setOnCheckedChangeListener(new FunctionSwitchListener(this, 1));
                        }
                        if (willEnable) {
                            setFrameworkEnabled(true);
                            enableFramework();
                        } else {
                            disableFramework(true);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
        }

        // 总开关：关闭后不再按规则转发按键
        if (!((SharedPreferences) prefsStore.value).getBoolean("dispatch_enabled", true)) {
            return;
        }

        // 按已启用的规则转发；未指定按键的规则只响应 1001
        for (MappingProfile it : RuleManager.loadHytRules(this)) {
            if (it.enabled && it.keyMappingEnabled) {
                int pk = it.pttKeycode;
                boolean hit;
                if (pk <= 0) {
                    hit = (keyCode == 1001);
                } else {
                    hit = (keyCode == pk);
                }
                if (hit) {
                    dispatchRule(it, isDown);
                    return;
                }
            }
        }

        // 回退：当前前台 APP 的规则
        MappingProfile byPkg = RuleManager.findHytRuleByPackage(this, PTTAccessibilityService.foregroundPackage);
        if (byPkg != null && byPkg.keyMappingEnabled && keyCode == 1001) {
            dispatchRule(byPkg, isDown);
            return;
        }

        // 再回退：按键映射表
        PrefsStore store = prefsStore;
        // The first stored mapping with the same keyCode is used; otherwise a new KeyConfig is
        // built for the key with the global target package. Nothing is sent when the mapping is
        // disabled, the action is empty or no package can be resolved.
        KeyConfig matched = null;
        for (KeyConfig mapping : store.loadMappings()) { if (mapping.keyCode == keyCode) { matched = mapping; break; } }
        if (matched == null) {
            matched = new KeyConfig(keyCode);
            matched.targetPackage = ((SharedPreferences) store.value).getString("global_target_package", "");
        }
        if (!matched.enabled) return;

        String action = isDown ? matched.actionDown : matched.actionUp;
        if (action == null || action.isEmpty()) return;
        String packageName = (matched.targetPackage != null && !matched.targetPackage.isEmpty()) ? matched.targetPackage : ((SharedPreferences) prefsStore.value).getString("global_target_package", "");
        if (packageName == null || packageName.isEmpty()) return;

        android.content.Intent intent = new android.content.Intent(action);
        intent.setPackage(packageName);
        sendBroadcast(intent);
    }

    /**
     * With voipController present the text goes only to it, and only when the TFT_SCREEN feature
     * is on; the values are kept even when cardService is null. Note pushCard takes the subtitle
     * first. Otherwise the widget is updated when the POC_CARD feature is on and the widget allows
     * it.
     */
    public final void showCardText(String title, String subtitle) {
        if (voipController != null) {
            if (Feature.TFT_SCREEN.isEnabled(this)) {
                voipController.cardSubtitle = subtitle;
                voipController.cardTitle = title;
                if (voipController.cardService != null) {
                    voipController.pushCard(subtitle, title);
                }
            }
        } else {
            if (Feature.POC_CARD.isEnabled(this) && HytPocCardWidget.isAllowed(this)) {
                HytPocCardWidget.updateAllWidgets(this, title, subtitle, talking);
            }
        }
    }

    public final void enableFramework() {
        // 写回持久化意图
        if (prefsStore != null) {
            ((SharedPreferences) prefsStore.value).edit().putBoolean("dispatch_enabled", true).apply();
        }

        // The console's key listener is added and key listening started only when the SDK is
        // initialised; the POC state is set to 1 either way.
        DreamSdkHelper poc = DreamSdkHelper.getInstance();
        if (poc != null) {
            if (poc.initialized) {
                if (keyListener != null) poc.listeners.add(keyListener);
                poc.startKeyListening();
            }
            DreamSdkHelper.setPocState(1, "poc");
            if (DreamSdkHelper.hasNbPtt()) {
                // 启动 PTT 侧键监听
                boolean startPttListening = false;
                if (!poc.initialized) {
                    Log.e("DreamSdkHelper", "DreamSDK未初始化，无法启动PTT监听");
                } else if (poc.pttListening) {
                    Log.w("DreamSdkHelper", "PTT监听已经在运行");
                    startPttListening = true;
                } else {
                    try {
                        SideKeyManager manager = DreamSdkRegistry.getSideKeyManager();
                        poc.sideKeyManager = manager;
                        if (manager == null) {
                            Log.e("DreamSdkHelper", "获取SideKeyManager失败");
                        } else {
                            SideKeyListener callback = poc.sideKeyCallback = new SideKeyListener(0, poc);
                            manager.open();
                            manager.listeners.add(callback);
                            poc.pttListening = true;
                            startPttListening = true;
                        }
                    } catch (Exception e) {
                        Log.e("DreamSdkHelper", "启动PTT监听失败: " + e.getMessage(), e);
                    }
                }
                // Evaluating this log line calls startKeyListening a second time and logs its
                // return value.
                DreamSdkHelper.log("notifyPocConnected: startPttListening=" + startPttListening
                        + " startKeyListening=" + poc.startKeyListening() + " mInitialized=" + poc.initialized);
                // 绑定 Hytera 呼叫服务
                NbPttController nb = poc.getNbController();
                if (nb != null && !nb.connected) {
                    Intent intent = new Intent("com.hytera.service.HYTERA_CALL_SERVICE");
                    intent.setPackage("com.hytera.call");
                    try {
                        nb.logToFile("bindService(com.hytera.service.HYTERA_CALL_SERVICE) -> "
                                + nb.appContext.bindService(intent, nb.serviceConnection, Context.BIND_AUTO_CREATE));
                    } catch (Exception e) {
                        Log.e("HytNbPttController", "bindService failed", e);
                        nb.logToFile("bindService EXCEPTION: " + e);
                    }
                }
            }
        }

        if (pocAvailable) {
            if (Feature.THIRD_PARTY.isEnabled(this)) {
                if (thirdPartyAccess == null) thirdPartyAccess = new HytPttBridge(this);
                HytPttBridge tp = thirdPartyAccess;
                // A bound bridge with a binder re-requests the physical key; otherwise bindService
                // runs only when not bound. The heartbeat starts after either path.
                if (tp.bound && tp.binder != null) {
                    tp.appendLog("resume: 已绑定，重新 requestPhysicalPtt");
                    tp.requestPhysical();
                } else {
                    tp.appendLog("resume: 未绑定，走 connect()");
                    // 仅当未连接时才触发 bindService
                    if (!tp.bound) {
                        android.content.Intent it = new android.content.Intent("com.hytera.service.3RD_PARTY_CALL_MANAGER_SERVICE");
                        it.setClassName("com.hytera.call", "com.hytera.call.module.base.call.tpservice.TPCallService");
                        tp.appendLog("bindService -> " + ((Context) tp.context).bindService(it, (ServiceConnection) tp.callback, Context.BIND_AUTO_CREATE));
                    }
                }
                // 触发 ping 并启动后续心跳
                HytThirdPartyPongReceiver.startHeartbeat(this);
            }
            if (rearmLoop == null) {
                rearmLoop = new DspKeyManager(this);
            }
            // Runs on every enable; onResume arms again only when the loop is not armed.
            rearmLoop.arm();
            // The text fields are cleared only when the controller is first created, so a later
            // enable keeps the current card content.
            if (voipController == null) {
                voipController = new PocCallController(this, this.toaster);
                titleText = "";
                bodyText = "";
                floatingName = null;
                sourceApp = null;
                updateCardText();
            }
            // 未绑定则建连；已绑定则重开 VoIP 闸门、重推卡片并启动保活
            PocCallController voip = voipController;
            if (!voip.bound) {
                voip.log("resume: 未绑定，走 connect()");
                voip.connect();
            } else {
                voip.log("resume: 已绑定，重开 VoIP 闸门");
                if (voip.voipService != null) {
                    voip.openVoipGate();
                    voip.pushCard(voip.cardSubtitle, voip.cardTitle);
                }
                // keepaliveRunning guards the post, so repeated enables do not queue the keepalive
                // task twice.
                if (!voip.keepaliveRunning) {
                    voip.keepaliveRunning = true;
                    voip.handler.postDelayed(voip.keepaliveTask, ServiceConnectionDispatcher.KEEPALIVE_MS);
                    voip.log("keepalive 启动，间隔 5000ms");
                }
            }
        } else {
            // POC 不可用：清空内存态卡片
            titleText = "";
            bodyText = "";
            floatingName = null;
            sourceApp = null;
            updateCardText();
        }
        refreshMasterLabel();
        refreshMasterLabel();
    }

    /** 按模板渲染一段文本，sep 为连接符。 */
    public final String renderTemplate(String sep, String[] tokens) {
        // Values are joined with sep, and empty values are skipped so separators never double.
        // Example: tokens TITLE, "TEXT:-", BODY_SEG1 with sep " ", title "A" and body "频道:5|组:B"
        // give "A - 5". Unknown or null tokens add nothing.
        if (tokens == null || sep == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            String val = "";
            if (token != null) {
                if (token.startsWith("TEXT:")) {
                    val = token.substring(5);
                } else {
                    switch (token) {
                        case "SRC_APP":  val = (sourceApp   != null) ? sourceApp   : ""; break;
                        case "TITLE":    val = (titleText   != null) ? titleText   : ""; break;
                        case "BODY":     val = (bodyText    != null) ? bodyText    : ""; break;
                        case "BODY_SEG1": val = bodySegment(0, bodyText); break;
                        case "BODY_SEG2": val = bodySegment(1, bodyText); break;
                        case "TARGET_APP":val = (targetAppLabel!=null)? targetAppLabel : ""; break;
                        case "FALLBACK":  val = "radiolink.example"; break;
                        case "FLOAT_NAME": val = (floatingName != null) ? floatingName : ""; break;
                    }
                }
            }
            if (val == null || val.isEmpty()) continue;
            if (sb.length() > 0) sb.append(sep);
            sb.append(val);
        }
        return sb.toString();
    }

    /**
     * 拉起目标 app；没有对应转发规则时提示先创建规则。
     */
    public final void launchApp(PttRule r) {
        // A successful launch also sends this console to the back; otherwise a dialog offers to
        // create the missing rule.
        if (Bounds.launch(this, r)) {
            android.widget.Toast.makeText(this, "已启动 " + r.title, android.widget.Toast.LENGTH_SHORT).show();
            if (appAdapter != null) appAdapter.notifyDataSetChanged();
            moveTaskToBack(true);
            return;
        }
        String msg = "尚未为「" + r.title + "」创建转发规则。\n\n" +
                "没有规则时物理 PTT 不会转发给它，需要先创建一条规则并指定广播 Action（或转发按键）。";
        new AlertDialog.Builder(this)
                .setTitle("需要创建转发规则")
                .setMessage(msg)
                .setNegativeButton("稍后", null)
                .setPositiveButton("创建规则", new RuleActionDialogListener(this, r, 2))
                .show();
    }

    /**
     * 打开规则编辑页：包名已有规则则编辑该规则，否则新建并预填包名、名称和广播 Action。
     */
    public final void editRule(PttRule r) {
        if (r == null) return;
        Intent intent = new Intent(this, HytRuleEditActivity.class);
        String key = r.targetPackage;
        // An existing rule for the package opens in edit mode by id. A new rule is pre-filled with
        // key 1001, the key that rules without a set key answer to, and with the card's actions
        // when either is non-null.
        MappingProfile rule = Bounds.findRule(this, key);
        if (rule != null) {
            intent.putExtra("rule_id", rule.profileId);
            intent.putExtra("is_new", false);
        } else {
            intent.putExtra("is_new", true);
            intent.putExtra("prefill_package", key);
            intent.putExtra("prefill_name", r.title);
            intent.putExtra("prefill_ptt_key", 1001);
            if (r.actionDown != null || r.actionUp != null) {
                intent.putExtra("prefill_action_down", r.actionDown);
                intent.putExtra("prefill_action_up", r.actionUp);
            }
        }
        startActivity(intent);
    }

    /**
     * 启动前若有共存提醒则弹窗让用户确认；无提醒直接继续。
     */
    public final void confirmLaunch(PttRule r) {
        if (r == null) return;
        final String conflict = r.remark;
        // A null or empty remark launches at once; otherwise launchApp runs only after the user
        // confirms in the dialog.
        if (conflict == null || conflict.isEmpty()) { launchApp(r); return; }
        new AlertDialog.Builder(this)
                .setTitle("⚠ " + r.title + " 共存提醒")
                .setMessage(r.remark)
                .setNegativeButton("取消", null)
                .setPositiveButton("继续启动", new RuleActionDialogListener(this, r, 0))
                .show();
    }

    /** 按当前模板和讲话状态计算卡片标题/副标题并显示 */
    public final void updateCardText() {
        // Example while talking with titleMode 0 and defaultTitle "Ch 5": the title is "Ch 5
        // 讲话中…"; with bodyMode 0 and an empty defaultBody the subtitle is the target label, or
        // "NorthBeam" if there is none.
        String target = (targetAppLabel != null && !targetAppLabel.isEmpty()) ? targetAppLabel : "NorthBeam";
        String pipeStr = (separator != null && !separator.isEmpty()) ? separator : " ";

        if (talking) {
            String t;
            if (titleMode == 2) {
                t = "讲话中…";
            } else {
                String baseText = (titleMode == 1) ? renderTemplate(pipeStr, titleSegments) : defaultTitle;
                if (baseText.isEmpty()) baseText = "radiolink.example";
                t = baseText + " 讲话中…";
            }
            
            String b = "";
            if (bodyMode == 2) {
                b = "";
            } else {
                String baseText = (bodyMode == 1) ? renderTemplate(pipeStr, bodySegments) : defaultBody;
                b = baseText.isEmpty() ? target : baseText;
            }
            
            displayTitle = t;
            displaySubtitle = b;
            showCardText(t, b);
        } else {
            // Idle output is saved as defaultTitle and defaultBody so mode-0 talking text builds
            // on the last idle render. An empty title falls back to the placeholder and an empty
            // subtitle to the target label.
            String t = renderTemplate(pipeStr, titleSegments);
            String b = renderTemplate(pipeStr, bodySegments);
            if (t.isEmpty()) t = "radiolink.example";
            if (b.isEmpty()) b = target;
            defaultTitle = t;
            defaultBody = b;
            displayTitle = t;
            displaySubtitle = b;
            showCardText(t, b);
        }
    }

    public final void refreshAppList() {
        cards = AppUtils.getManagedApps(this);
        if (appAdapter != null) appAdapter.notifyDataSetChanged();
        if (emptyHint != null) emptyHint.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Published before any view is set so static callers such as refreshForegroundRule, called
        // later in this method, can reach this activity.
        instance = this;
        setContentView(R.layout.activity_hyt_main);
        pocAvailable = DreamSdkHelper.isPocAvailable(getApplicationContext());
        hideMasterSwitch = Feature.usesVirtualPtt(this);
        AppUtils.setNavBallVisible(this, PttPreferences.isVirtualNavBarEnabled(this));
        deviceText = findViewById(R.id.hyt_tv_device);
        dispatchText = findViewById(R.id.hyt_tv_dispatch);
        AppRuntime.attach(this);
        PrefsStore store = new PrefsStore((Context) this);
        prefsStore = store;
        SharedPreferences preferences = (SharedPreferences) store.value;
        int seedVersion = preferences.getInt("seed_version", 0);
        // Runs until seed_version reaches 2. It replaces or appends the mapping for key 1001,
        // rewrites "maps" as JSON, sets the global target package and records version 2. A JSON
        // failure still writes the version, so seeding is not retried.
        if (seedVersion < 2) {
            // 写入默认 PTT 按键映射
            KeyConfig seed = new KeyConfig(1001);
            seed.actionDown = "android.intent.action.PTT_DOWN";
            seed.actionUp = "android.intent.action.PTT_UP";
            seed.targetPackage = "com.boptt.main";
            seed.enabled = true;
            ArrayList list = store.loadMappings();
            boolean replaced = false;
            for (int index = 0; index < list.size(); index++) {
                if (((KeyConfig) list.get(index)).keyCode == seed.keyCode) {
                    list.set(index, seed);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                list.add(seed);
            }
            JSONArray array = new JSONArray();
            try {
                for (KeyConfig config : (ArrayList<KeyConfig>) list) {
                    array.put(config.toJson());
                }
                preferences.edit().putString("maps", array.toString()).apply();
            } catch (JSONException e) {
                Log.e("HytKeyMapManager", "保存按键映射失败: " + e.getMessage());
            }
            preferences.edit().putString("global_target_package", "com.boptt.main").apply();
            preferences.edit().putBoolean("seeded", true).putInt("seed_version", 2).apply();
        }
        // The LED controller exists only when POC is available. Every LED use checks ledController for
        // null.
        if (pocAvailable) {
            ledController = new LedController(this);
            ledController.init();
        }
        String deviceName = Feature.deviceName(this);
        if (pocAvailable) {
            try {
                String version = DreamSdkHelper.sdkVersion();
                deviceText.setText(deviceName + (version != null && !version.isEmpty() ? " ".concat(version) : ""));
            } catch (Exception e) {
                deviceText.setText(deviceName);
            }
        } else {
            deviceText.setText(deviceName + " " + Build.MODEL);
        }
        if (deviceText != null) {
            deviceText.setOnClickListener(new SettingsClickListener(this, 5));
        }
        appGrid = findViewById(R.id.gv_poc_apps);
        emptyHint = findViewById(R.id.tv_empty_hint);
        ModeListAdapter adapter = appAdapter = new ModeListAdapter(this);
        if (appGrid != null) {
            appGrid.setAdapter(adapter);
            appGrid.setOnItemClickListener(new LibraryItemClickListener(this, 1));
            appGrid.setOnItemLongClickListener(new AppCardLongClickListener(this));
        }
        // A failed read counts as enabled. disableFramework(false) leaves the stored value
        // untouched. Read before the switch is set, so it shows the saved state.
        boolean enabled = true;
        try {
            enabled = getSharedPreferences("hyt_framework", Context.MODE_PRIVATE).getBoolean("framework_enabled", true);
        } catch (Throwable ignored) {}
        frameworkEnabled = enabled;
        // In virtual-PTT mode the switch and its label are hidden and no listener is attached;
        // otherwise the switch shows the stored state before its listener is set, so no callback
        // fires here.
        SwitchCompat toggle = findViewById(R.id.switch_master);
        masterSwitch = toggle;
        if (toggle != null) {
            if (hideMasterSwitch) {
                toggle.setVisibility(View.GONE);
                if (dispatchText != null) {
                    dispatchText.setVisibility(View.GONE);
                }
            } else {
                toggle.setChecked(frameworkEnabled);
                masterSwitch.setOnCheckedChangeListener(new FunctionSwitchListener(this, 0));
            }
        }
        a11yText = findViewById(R.id.hyt_tv_a11y);
        if (a11yText != null) {
            a11yText.setOnClickListener(new MainMenuClickListener(this, 0));
        }
        Button addButton = findViewById(R.id.btn_add_app);
        if (addButton != null) {
            addButton.setOnClickListener(new MainMenuClickListener(this, 1));
        }
        Button rulesButton = findViewById(R.id.hyt_btn_rules);
        if (rulesButton != null) {
            rulesButton.setOnClickListener(new MainMenuClickListener(this, 2));
        }
        Bounds.sync(this);
        refreshAppList();
        refreshMasterLabel();
        if (hideMasterSwitch) {
            VirtualPttService.setEnabled(this, PttPreferences.isVirtualPttEnabled(this));
        }
        refreshA11yChip();
        // Set before refreshForegroundRule so an empty target can clear this activity's title and
        // body through the holder.
        AppRuntime.statusListener = activityRef;
        refreshForegroundRule(this);
        IntentFilter filter = new IntentFilter("com.TALSATIA.ptt.DEBUG_NOTIFY");
        try {
            // On Android 13 and later registration goes through NotifyHelper; any failure is
            // ignored, leaving the receiver unregistered and the unregister in onDestroy failing
            // quietly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotifyHelper.registerReceiverCompat(this, eventReceiver, filter);
            } else {
                registerReceiver(eventReceiver, filter);
            }
        } catch (Exception ignored) {}
        // Uses the value read before the switch was set up, so startup follows the saved master
        // switch.
        if (enabled) {
            enableFramework();
        } else {
            disableFramework(false);
        }
        VolumeGainHelper.applyVolumeGain(this);
    }

    @Override
    public final void onDestroy() {
        // Each release step is wrapped or null-checked so one failure does not skip the rest of
        // the teardown.
        try {
            unregisterReceiver(eventReceiver);
        } catch (Exception ignored) {}
        try {
            VirtualPttService.setEnabled(this, false);
        } catch (Throwable ignored) {}
        AppRuntime.statusListener = null;
        DreamSdkHelper poc = DreamSdkHelper.getInstance();
        if (poc != null) {
            if (keyListener != null) {
                poc.listeners.remove(keyListener);
            }
            poc.stopKeyListening();
            DreamSdkHelper.setPocState(0, "poc");
            NbPttController nb = poc.getNbController();
            if (nb != null) {
                nb.disconnect();
            }
        }
        // LED 全灭：先取消闪烁任务，再关两路灯
        LedController led = ledController;
        if (led != null) {
            LedBlinkTask blink = led.blinkTask;
            if (blink != null) {
                blink.cancelled = true;
                led.blinkTask = null;
            }
            blink = led.blinkTask;
            if (blink != null) {
                blink.cancelled = true;
                led.blinkTask = null;
            }
            led.controlLed(0, 0, 0, 0, 0);
            blink = led.blinkTask;
            if (blink != null) {
                blink.cancelled = true;
                led.blinkTask = null;
            }
            led.controlLed(1, 0, 0, 0, 0);
        }
        // 释放音量增益 / 均衡器 / AGC 音效
        synchronized (VolumeGainHelper.class) {
            AudioEffect gain = VolumeGainHelper.loudnessEnhancer;
            if (gain != null) {
                try {
                    gain.release();
                } catch (Throwable t) {
                    Log.e("HytVolumeGain", "release failed", t);
                }
                VolumeGainHelper.loudnessEnhancer = null;
            }
            AudioEffect equalizer = VolumeGainHelper.equalizer;
            if (equalizer != null) {
                try {
                    equalizer.release();
                } catch (Throwable t) {
                    Log.e("HytVolumeGain", "release EQ failed", t);
                }
                VolumeGainHelper.equalizer = null;
            }
            VolumeGainHelper.audioSession = Integer.MIN_VALUE;
            AudioEffect agc = VolumeGainHelper.agc;
            if (agc != null) {
                try {
                    agc.setEnabled(false);
                    VolumeGainHelper.agc.release();
                } catch (Throwable t) {
                    Log.w("HytVolumeGain", "AGC release failed", t);
                }
                VolumeGainHelper.agc = null;
            }
            VolumeGainHelper.gainStatus = "未启用";
            VolumeGainHelper.micStatus = "未设置";
        }
        AppRuntime.release();
        // This console's rearm loop ends with it, so no loop outlives it.
        DspKeyManager loop = rearmLoop;
        if (loop != null) {
            loop.rearmScheduled = false;
            loop.handler.removeCallbacks(loop.rearmRunnable);
        }
        // bound and binder are cleared even if unbindService throws, so the bridge never reports a
        // binding it no longer holds.
        HytPttBridge bridge = thirdPartyAccess;
        if (bridge != null) {
            bridge.releasePhysical();
            if (bridge.bound) {
                try {
                    ((Context) bridge.context).unbindService((ServiceConnection) bridge.callback);
                } catch (Exception ignored) {}
                bridge.bound = false;
                bridge.binder = null;
            }
            bridge.appendLog("releaseAndUnbind");
        }
        // VoIP is turned off before unbinding while the service is still reachable, then every
        // service reference is dropped.
        PocCallController voip = voipController;
        if (voip != null) {
            voip.keepaliveRunning = false;
            voip.handler.removeCallbacks(voip.keepaliveTask);
            if (voip.bound) {
                if (voip.voipService != null) {
                    voip.setVoipState(false);
                    voip.log("退出前 setVoipState(false) -> isVoipContact=" + voip.isVoipContact());
                }
                try {
                    voip.context.unbindService(voip.connection);
                } catch (Throwable ignored) {}
                voip.bound = false;
                voip.ready = false;
                voip.binder = null;
                voip.cardService = null;
                voip.voipService = null;
                voip.log("disconnect 完成");
            }
        }
        // Cleared only if it still points here, so a newer instance created before this onDestroy
        // keeps its reference, its claimed keys and the shared heartbeat.
        if (instance == this) {
            instance = null;
            if (loop != null && loop.commonManager != null && loop.unregisterKeysMethod != null) {
                try {
                    loop.unregisterKeysMethod.invoke(loop.commonManager, new Object[]{DspKeyManager.KEY_CODES.clone()});
                } catch (Throwable ignored) {}
            }
            synchronized (HytThirdPartyPongReceiver.class) {
                HytThirdPartyPongReceiver.heartbeatRunning = false;
                if (HytThirdPartyPongReceiver.heartbeatTask != null) {
                    HytThirdPartyPongReceiver.mainHandler.removeCallbacks(HytThirdPartyPongReceiver.heartbeatTask);
                    HytThirdPartyPongReceiver.heartbeatTask = null;
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-attaches the runtime and refreshes state on every return to the foreground.
        // Background services restart only when the master switch is on; a ready VoIP link gets a
        // fixed card push instead of a reconnect.
        AppRuntime.attach(this);
        refreshA11yChip();
        if (frameworkEnabled) {
            if (pocAvailable) {
                HytThirdPartyPongReceiver.startHeartbeat(this);
            }
            DspKeyManager loop = rearmLoop;
            if (loop != null && !loop.armed) {
                loop.arm();
            }
            PocCallController voip = voipController;
            if (voip != null) {
                if (!voip.ready) {
                    voip.connect();
                } else {
                    voip.pushCard("NorthBeam", "NorthBeam POC");
                }
            }
        }
        refreshMasterLabel();
        refreshForegroundRule(this);
        Bounds.sync(this);
        refreshAppList();
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        AppUtils.setNavBallVisible(this, PttPreferences.isVirtualNavBarEnabled(this));
        if (hideMasterSwitch) {
            VirtualPttService.setEnabled(this, PttPreferences.isVirtualPttEnabled(this));
        }
        VolumeGainHelper.applyVolumeGain(this);
        // 开机自启拉起时直接退到后台
        Intent intent = getIntent();
        // The boot_host extra is removed after the first use so later resumes of the same intent
        // keep the console in the foreground.
        if (intent != null && intent.getBooleanExtra("boot_host", false)) {
            intent.removeExtra("boot_host");
            moveTaskToBack(true);
        }
    }

    /** 主开关状态持久化到 hyt_framework.framework_enabled。 */
    public final void setFrameworkEnabled(boolean enabled) {
        // Only persists the flag; starting or stopping forwarding is left to enableFramework and
        // disableFramework.
        frameworkEnabled = enabled;
        getSharedPreferences("hyt_framework", Context.MODE_PRIVATE)
                .edit().putBoolean("framework_enabled", enabled).apply();
    }

    /**
     * 更新浮窗名和来源 APP；floating 为 null 时同时清空两者。状态未变则不重画。
     */
    public final void onFloatingChanged(String fg, String floating) {
        // A null floating name clears both the name and the source app and redraws only if a name
        // was set. A non-null name returns early only when both it and a non-null fg equal the
        // stored values; a null fg always redraws.
        if (floating == null) {
            if (floatingName == null) return;
            fg = null;
            floatingName = null;
        } else {
            if (floating.equals(floatingName) && fg != null && fg.equals(sourceApp)) return;
            floatingName = floating;
        }
        sourceApp = fg;
        updateCardText();
    }

    /** 切换 talking 状态并同步 LED 颜色 */
    public final void setTalking(boolean isTalking) {
        // Repeating the current state does nothing, so LEDs and card are not rewritten. Otherwise
        // the matching LED config is applied and the card re-rendered.
        if (talking == isTalking) return;
        talking = isTalking;
        if (ledController != null) {
            LedConfig c = isTalking ? talkingLed : idleLed;
            ledController.applyMode(c.left, c.middle, c.right);
        }
        updateCardText();
    }

    /** 后台拍照，保存到 DCIM/HYT。 */
    public final void takePhoto() {
        // Missing camera or storage permission starts a request and returns; the photo is retried
        // from onRequestPermissionsResult.
        if (androidx.vectordrawable.graphics.drawable.PermissionHelper.checkPhotoCamera(this) != PackageManager.PERMISSION_GRANTED
                || androidx.vectordrawable.graphics.drawable.PermissionHelper.checkStorageWrite(this) != PackageManager.PERMISSION_GRANTED) {
            androidx.vectordrawable.graphics.drawable.PermissionHelper.requestPhotoPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return;
        }

        String resultMsg;
        // 手电开着时先关掉，否则相机被占用
        if (VolumeGainHelper.torchOn) VolumeGainHelper.toggleTorch(this);
        
        ShootFailureToaster toast = new ShootFailureToaster(this);
        
        // 相机回调在独立线程中执行
        final HandlerThread shootThread = new HandlerThread("hyt-camera");
        shootThread.start();
        final Handler shootHandler = new Handler(shootThread.getLooper());

        CameraManager cm = (CameraManager) getSystemService(CAMERA_SERVICE);
        if (cm == null) {
            resultMsg = "相机服务不可用";
            shootThread.quitSafely();
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "HYT");
            if (!dir.exists()) dir.mkdirs();
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
            final File file = new File(dir, name);
            try {
                // 优先后置摄像头，没有则用第一个
                String chosen = null;
                // The first back-facing camera wins; otherwise the first listed id. An empty id
                // list throws on index 0, which the Throwable handler turns into the generic photo
                // error.
                for (String cid : cm.getCameraIdList()) {
                    CameraCharacteristics chars = cm.getCameraCharacteristics(cid);
                    Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) { chosen = cid; break; }
                }
                if (chosen == null) chosen = cm.getCameraIdList()[0];
                
                // A 1280x720 JPEG reader holding at most two images; its listener writes the frame
                // to the DCIM/HYT file on the camera thread.
                final ImageReader reader = ImageReader.newInstance(1280, 720, ImageFormat.JPEG, 2);
                
                ImageReader.OnImageAvailableListener listener = new PhotoSaveListener(file, this, toast);

                reader.setOnImageAvailableListener(listener, shootHandler);
                
                cm.openCamera(chosen, new CameraDeviceCallback(reader, shootHandler, shootThread, toast), shootHandler);
                return;
            } catch (CameraAccessException cae) {
                AppUtils.logError("HytCamera", "相机被占用(手电可能开着): " + cae.getMessage());
                resultMsg = "相机被占用（请先关闭手电）";
                shootThread.quitSafely();
            } catch (Throwable t) {
                AppUtils.logError("HytCamera", "拍照异常: " + t);
                resultMsg = "拍照异常";
                shootThread.quitSafely();
            }
        }
        toast.showFailureToast(resultMsg);
    }

    /** 录音：切换录制状态（用 MIC 输入源），保存到 Music/HYT，MediaScanner 可见。 */
    public final void toggleRecording() {
        if (androidx.vectordrawable.graphics.drawable.PermissionHelper.checkRecordAudio(this) != PackageManager.PERMISSION_GRANTED) {
            androidx.vectordrawable.graphics.drawable.PermissionHelper.requestRecordPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO});
            return;
        }

        String resultMsg;
        // AppRuntime.recording and recorder are shared static state, so the shortcut toggles one
        // recording regardless of which console instance started it.
        if (!AppRuntime.recording) {
            // --- 启动录音 ---
            MediaRecorder mr = null;
            try {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "HYT");
                if (!dir.exists()) dir.mkdirs();
                String name = "REC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".m4a";
                // The path is stored before the recorder is built so the stop branch can hand it
                // to the media scanner.
                AppRuntime.recordingPath = new File(dir, name).getAbsolutePath();

                mr = new MediaRecorder();
                mr.setAudioSource(MediaRecorder.AudioSource.MIC);
                mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mr.setAudioSamplingRate(16000);
                mr.setOutputFile(AppRuntime.recordingPath);
                mr.prepare();
                mr.start();
                AppRuntime.recorder = mr;
                AppRuntime.recording = true;
                resultMsg = "开始录音…";
            } catch (Throwable t) {
                // A recorder that failed to prepare or start still holds the microphone.
                if (mr != null) mr.release();
                AppRuntime.recording = false;
                AppRuntime.recorder = null;
                AppUtils.logError("HytRecorder", "录音启动失败: " + t);
                resultMsg = "录音启动失败";
            }
        } else {
            // --- 停止录音 ---
            MediaRecorder mr = AppRuntime.recorder;
            if (mr == null) {
                resultMsg = "录音未启动";
            } else {
                // stop is known to throw when hardly any audio was recorded; the error is only
                // logged and the recorder is still released and the state cleared.
                try { mr.stop(); } catch (Throwable t) { AppUtils.logWarn("HytRecorder", "录音 stop 异常(时长过短?): " + t); }
                try { AppRuntime.recorder.release(); } catch (Throwable ignored) {}
                AppRuntime.recorder = null;
                AppRuntime.recording = false;
                // Scanning the finished file makes it visible to media apps without a reboot or a
                // full rescan.
                MediaScannerConnection.scanFile(PttApplication.instance, new String[]{AppRuntime.recordingPath}, null, null);
                resultMsg = "录音已保存";
            }
        }
        android.widget.Toast.makeText(this, resultMsg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** 手电：切换闪光灯。需要 CAMERA 权限，未授权时先申请。 */
    public final void toggleFlashlight() {
        boolean granted = (androidx.vectordrawable.graphics.drawable.PermissionHelper.checkTorchCamera(this) == PackageManager.PERMISSION_GRANTED);
        if (!granted) {
            androidx.vectordrawable.graphics.drawable.PermissionHelper.requestTorchPermissions(this, new String[]{Manifest.permission.CAMERA});
            return;
        }
        // toggleTorch reports success; on success the toast reads torchOn to say which state the
        // torch is in now.
        boolean ok = VolumeGainHelper.toggleTorch(this);
        android.widget.Toast.makeText(this, ok
                ? (VolumeGainHelper.torchOn ? "手电已开" : "手电已关")
                : "手电切换失败（闪光灯不可用）", android.widget.Toast.LENGTH_SHORT).show();
    }

    public final void refreshA11yChip() {
        if (a11yText == null) return;
        boolean ok;
        try {
            // The service counts as enabled when its flattened id matches, or failing that when
            // any enabled service belongs to this package. Any exception counts as disabled.
            AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            ok = false;
            if (am != null) {
                // 1. 按服务 ID 匹配
                java.util.List<AccessibilityServiceInfo> enabledServices =
                        am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                String myFlattened = "com.TALSATIA.ptt/.PTTAccessibilityService";
                for (AccessibilityServiceInfo it : enabledServices) {
                    if (myFlattened.equals(it.getId())) { ok = true; break; }
                }
                // 2. ID 不匹配时按服务所在包名匹配
                if (!ok) {
                    for (AccessibilityServiceInfo it : enabledServices) {
                        if (this.getPackageName().equals(it.getResolveInfo().serviceInfo.packageName)) {
                            ok = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) { ok = false; }
        // When enabled the chip becomes plain green text and stops taking clicks; when disabled it
        // gets the chip background and becomes clickable again.
        if (ok) {
            a11yText.setText("无障碍✓");
            a11yText.setTextColor(Color.parseColor("#00E676"));
            a11yText.setBackgroundResource(0);
            a11yText.setClickable(false);
            a11yText.setFocusable(false);
        } else {
            a11yText.setText("无障碍未开启 ▸");
            a11yText.setTextColor(Color.parseColor("#FF6D00"));
            a11yText.setBackgroundResource(R.drawable.bg_hyt_a11y_chip);
            a11yText.setClickable(true);
            a11yText.setFocusable(true);
        }
    }

    public final void refreshMasterLabel() {
        if (dispatchText == null) return;
        dispatchText.setText("功能总开关");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so a photo request counts as granted when camera is
        // granted even if storage is not; the retry then re-checks both permissions.
        boolean granted = (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED);

        // 授权后重试对应功能
        switch (requestCode) {
            case REQ_CAMERA_FLASH:
                if (granted) {
                    toggleFlashlight();
                } else {
                    Toast.makeText(this, "未授予相机权限，手电不可用", Toast.LENGTH_SHORT).show();
                }
                return;
            case REQ_CAMERA_PHOTO:
                if (granted) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "未授予相机权限，拍照不可用", Toast.LENGTH_SHORT).show();
                }
                return;
            case REQ_AUDIO_REC:
                if (granted) {
                    toggleRecording();
                } else {
                    Toast.makeText(this, "未授予录音权限，录音不可用", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
