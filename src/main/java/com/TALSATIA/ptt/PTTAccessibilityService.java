/*
 * Intercepts hardware key events and turns them into push-to-talk broadcasts, chosen by per-app
 * rules. It also follows the foreground app, caches notification text from target packages for
 * AppRuntime and the home-screen card, and reads a contact name out of target windows for the
 * floating display. onServiceConnected publishes the static instance and sets the key-filter and
 * window-retrieval flags that onKeyEvent and getWindows depend on; onDestroy clears that instance.
 * Two target-package sets are rebuilt from RuleManager rules at most every 3 seconds and are
 * cleared by resetTargets. onKeyEvent runs its stages in a fixed order: framework switch, one-shot
 * capture, satellite rule, DreamSDK key, channel and shortcut keys, PTT master switch, then the
 * foreground rule with its forward mode.
 */
package com.TALSATIA.ptt;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.AppUtils;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.activity.TaskRunnable;

import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.dream.HytPocCardWidget;

import app.ptt.AppRuntime;
import app.ptt.DreamSdkHelper;
import app.ptt.PttRule;
import app.rule.MappingProfile;
import app.ui.Bounds;
import app.ui.ChannelSwitchTask;
import app.ui.DebugLog;
import app.ui.DreamPttHandler;
import app.ui.EventCallback;
import app.ui.KeyBinding;
import app.ui.PackageViewIdMap;
import app.ui.RuleManager;
import app.ui.Shortcut;
import app.ui.ShortcutActions;
import app.ui.TouchState;
import app.ui.UiTaskRunnable;

/**
 * The connected service publishes itself through the static instance field. Static helpers such as
 * resetTargets therefore act on the live service, and they do nothing before connection or after
 * destruction.
 */
public class PTTAccessibilityService extends AccessibilityService {

    /**
     * Maps a package name to the view id that is tried first when extracting a contact name from
     * that package's windows. A package with no entry goes straight to the keyword search.
     */
    public static final PackageViewIdMap packageHints = new PackageViewIdMap();

    // 待捕获回调是否已触发，防止回调重复执行
    public static boolean keyPending = false;

    /**
     * Written by the window-state branch of onAccessibilityEvent and by the window scan in
     * onKeyEvent. It is volatile so readers on other threads see the latest non-ignored package.
     */
    public static volatile String foregroundPackage = null;
    /**
     * Set in onServiceConnected and nulled in onDestroy. Callers must copy it to a local and
     * null-check it before use.
     */
    public static PTTAccessibilityService instance;

    // ==========================================
    // 联系人信息提取相关
    // ==========================================

    /**
     * 关键字列表：viewId 中包含这些词的节点取其文本
     */
    public static final String[] hintKeywords = new String[] {
            "name", "title", "contact", "channel", "session",
            "talk", "peer", "target", "group"
    };

    /**
     * 递归遍历 AccessibilityNodeInfo 树，
     * 查找第一个非空 text，并自动 recycle 子节点避免泄漏
     */
    public static String findFirstText(AccessibilityNodeInfo node) {
        // Depth-first pre-order search, so a node's own text wins over any descendant's. The
        // caller keeps ownership of the node passed in, and this method recycles each child it
        // fetched once that child's subtree has been searched. Returns null when the whole subtree
        // has only null or blank text.
        CharSequence t = node.getText();
        if (t != null) {
            String s = t.toString().trim();
            if (!s.isEmpty()) return s;
        }
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                String r = findFirstText(child);
                // The returned String no longer depends on the node, so the child is recycled
                // before the hit is passed up.
                child.recycle();
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * 根据 viewId 精确查找
     */
    public static String findTextByViewId(AccessibilityNodeInfo node, String targetViewId) {
        // Matches the full resource name exactly, and targetViewId must be non-null because equals
        // is called on it. A matching node with blank text does not end the search: its children
        // and later siblings are still searched, so a later node with the same id can supply the
        // text.
        String vid = node.getViewIdResourceName();
        if (targetViewId.equals(vid)) {
            CharSequence t = node.getText();
            if (t != null) {
                String s = t.toString().trim();
                if (!s.isEmpty()) return s;
            }
        }
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                String r = findTextByViewId(child, targetViewId);
                child.recycle();
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * 关键字 fallback 查找：viewId 中包含任一关键字的节点，
     * 遍历取到第一个有效非空文本。
     */
    public static String findTextByKeywords(AccessibilityNodeInfo node, String[] keywords) {
        // Only the lowercased view id is compared, so the keywords must be lowercase. For example,
        // "com.app:id/contactName" becomes "com.app:id/contactname", which contains "name", the
        // first keyword in the array. That node's text is returned if it is non-blank.
        String vid = node.getViewIdResourceName();
        if (vid != null) {
            String lowerVid = vid.toLowerCase();
            for (String kw : keywords) {
                if (lowerVid.contains(kw)) {
                    CharSequence t = node.getText();
                    if (t != null) {
                        String s = t.toString().trim();
                        if (!s.isEmpty()) return s;
                    }
                    // Every keyword reads the same node text, so after the first keyword hit there
                    // is nothing more to test on this node.
                    break; // viewId 匹配但 text 空，跳过继续遍历
                }
            }
        }
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                String r = findTextByKeywords(child, keywords);
                child.recycle();
                if (r != null) return r;
            }
        }
        return null;
    }

    // ==========================================
    // 通知缓存：各包最近一次通知的标题与正文
    // ==========================================
    /** 包名 → (标题, 正文) */
    public final java.util.concurrent.ConcurrentHashMap<String, android.util.Pair<String, String>> notificationCache
            = new java.util.concurrent.ConcurrentHashMap<>();

    // ==========================================
    // 悬浮窗联系人（小屏映射）相关
    // ==========================================

    public final android.os.Handler mainHandler = new android.os.Handler(
            android.os.Looper.getMainLooper());
    /**
     * Together with lastFloatingPackage, holds the last pair sent to HytMainActivity. An event
     * that yields the same pair again is dropped without calling onFloatingChanged.
     */
    public String lastFloatingContact = null;
    public String lastFloatingPackage = null;
    /**
     * Last non-ignored foreground package. onKeyEvent falls back to it when its own window scan
     * finds no active application window.
     */
    public String currentPackage = null;

    // ==========================================
    // 目标包缓存（TTL 方案，3 秒）
    // ==========================================
    public volatile java.util.HashSet<String> cachedTargets = null;
    /**
     * elapsedRealtime in milliseconds at the last rebuild of cachedTargets. A null set or a time
     * of 0 forces collectTargetPackages to reload.
     */
    public volatile long cachedTargetsTime = 0;
    /**
     * Shared by both target caches (cachedTargets and windowTargets), each compared against
     * elapsedRealtime.
     */
    private static final long CACHE_TTL = 3000; // 3 秒

    // ==========================================
    // DreamSDK PTT 监听相关
    // ==========================================
    public boolean dreamSdkEnabled = false;

    /**
     * For example, "  Ch 1 " becomes "Ch 1", while "   " or null becomes null. This lets callers
     * test for a usable value with a single null check.
     */
    public static String trimToNull(CharSequence value) {
        if (value == null) return null;
        String s = value.toString().trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * 清空目标包缓存，并用已缓存的通知重新刷新状态与桌面卡片
     */
    public static void resetTargets() {
        // The field is read once into a local, so an onDestroy that nulls instance partway through
        // cannot cause a NullPointerException here.
        PTTAccessibilityService service = instance;
        if (service == null) return;
        // Both the times and the sets are cleared. Otherwise collectTargetPackages and the overlay
        // check could keep returning a stale set for up to 3 seconds after the rules change.
        service.cachedTargets = null;
        service.cachedTargetsTime = 0;
        service.windowTargets = null;
        service.windowTargetsTime = 0;

        // 清除通知回退文本
        synchronized (Bounds.class) {
            // Uses the same Bounds.class lock as the notification branch that writes this field.
            Bounds.lastNotificationText = "";
        }

        try {
            // 重新收集目标包，用缓存的通知恢复状态
            java.util.Set<String> targets = service.collectTargetPackages();
            // With no targets the card is left as it is.
            if (targets.isEmpty()) return;

            String firstPkg = null;      // 第一个非空目标包，用作兜底
            boolean anyFound = false;   // 本轮扫描是否找到过通知
            for (String pkg : targets) {
                if (pkg == null || pkg.isEmpty()) continue;

                if (firstPkg == null) {
                    firstPkg = pkg;
                }
                // notificationCache holds the latest notification from every package, not only
                // targets. A package that has just become a target can therefore be restored
                // without waiting for a new notification.
                android.util.Pair<String, String> cached = service.notificationCache.get(pkg);
                if (cached == null) continue;
                AppRuntime.notifyStatusChanged(pkg, cached.first, cached.second);
                // 刷新桌面小部件
                try {
                    if (HytPocCardWidget.isAllowed(service)) {
                        HytPocCardWidget.updateFromTitle(service, service.getAppLabel(pkg), cached.first, cached.second);
                    }
                } catch (Throwable ignored) {}
                // Set even when the widget update above threw, because the status was already
                // pushed to AppRuntime.
                anyFound = true;
            }

            // 未找到通知 → 卡片显示首个目标包的应用名
            if (!anyFound && firstPkg != null && HytPocCardWidget.isAllowed(service)) {
                String appName = service.getAppLabel(firstPkg);
                if (appName != null && !appName.isEmpty()) {
                    HytPocCardWidget.loadLastContent(service);
                    // The card is replaced with the app name only when its last big text is one of
                    // these two fixed strings or empty. Real content restored by loadLastContent
                    // is never overwritten.
                    boolean needUpdate = "radio-card.example".equals(HytPocCardWidget.lastBigText)
                            || "POC 卡片".equals(HytPocCardWidget.lastBigText)
                            || HytPocCardWidget.lastBigText.isEmpty();
                    if (needUpdate) {
                        HytPocCardWidget.updateAllWidgets(service,
                            "radio-card.example", appName, HytPocCardWidget.talking);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // ==========================================
    // 待捕获回调机制
    // ==========================================

    /** 待捕获回调，收到下一个按键时触发 callback 而非正常转发逻辑 */
    public static EventCallback pendingCallback = null;

    /**
     * 设置一次性回调，下一个非返回键按下时触发 callback，不走正常转发。
     */
    public static void setPendingCallback(EventCallback callback) {
        // Resetting keyPending re-arms the once-only gate. A previous capture leaves it true, and
        // without this reset the new callback would never fire.
        pendingCallback = callback;
        keyPending = false;
    }

    /**
     * 清除待捕获回调
     */
    public static void clearPendingCallback() {
        // Also resets keyPending, so a later setPendingCallback starts from the same state.
        pendingCallback = null;
        keyPending = false;
    }

    // ==========================================
    // 前台 App 包名更新
    // ==========================================

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Every field read below assumes a non-null event.
        if (event == null) return;

        // 前台 App 包名 + 通知事件
        int eventType = event.getEventType();
        // Shared by the foreground branch, the notification branch and the overlay section below.
        // A null package name ends processing after the first two.
        String pkg = event.getPackageName() != null
                ? event.getPackageName().toString() : null;

        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Only a change of package is acted on, so repeated events from the same app post
            // nothing. Ignored packages, such as system UI or an enabled keyboard, never replace
            // currentPackage, so the app underneath stays the foreground.
            if (pkg != null && !isIgnoredPackage(pkg) && !pkg.equals(currentPackage)) {
                currentPackage = pkg;
                foregroundPackage = pkg;
                DebugLog.getInstance().info("前台APP: " + pkg);
                // 回主线程处理前台切换
                mainHandler.post(new TaskRunnable(4, this));
            }
        } else if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            // 目标通知变化：捕获通知文本并通知 AppRuntime
            String notifyPackage = event.getPackageName() != null
                ? event.getPackageName().toString() : null;
            // Notifications from this app itself are skipped.
            if (notifyPackage != null && !notifyPackage.isEmpty() && !notifyPackage.equals(getPackageName())) {
                // 通知事件：从 parcelable 取 Notification 对象
                String title = null;
                String bigText = null;
                android.app.Notification notification = null;
                Parcelable parcel = event.getParcelableData();
                // When the parcelable is absent or not a Notification, only the event-text
                // fallback below can produce text, and notification stays null. Without a
                // Notification, lastNotificationText is never written.
                if (parcel instanceof android.app.Notification) {
                    notification = (android.app.Notification) parcel;
                    try {
                        android.os.Bundle extras = notification.extras;
                        if (extras != null) {
                            // The title prefers EXTRA_TITLE over EXTRA_TITLE_BIG, and the body
                            // prefers EXTRA_TEXT over EXTRA_BIG_TEXT. Blank values count as
                            // missing because of trimToNull.
                            title = trimToNull(extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
                            if (title == null) {
                                title = trimToNull(extras.getCharSequence(android.app.Notification.EXTRA_TITLE_BIG));
                            }
                            bigText = trimToNull(extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                            if (bigText == null) {
                                bigText = trimToNull(extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT));
                            }
                        }
                    } catch (Throwable t) {
                        AppUtils.logWarn("MAX11PTT_Service", "读取通知 extras 失败: " + t.getMessage());
                    }
                }
                // 兜底：从 getText() 拼文字
                if (title == null && bigText == null) {
                    try {
                        java.util.List<CharSequence> texts = event.getText();
                        if (texts != null && !texts.isEmpty()) {
                            StringBuilder tb = new StringBuilder();
                            for (CharSequence cs : texts) {
                                if (cs != null) {
                                    if (tb.length() > 0) tb.append(" ");
                                    tb.append(cs);
                                }
                            }
                            bigText = trimToNull(tb);
                        }
                    } catch (Throwable ignored) {}
                }
                // A notification with no usable text is neither cached nor forwarded.
                if (title != null || bigText != null) {
                    // 缓存所有包的最新通知，仅命中目标包时才写入卡片
                    notificationCache.put(notifyPackage, new android.util.Pair<String, String>(title, bigText));

                    // May return a set built up to 3 seconds earlier. A rule change is seen after
                    // that, or at once after resetTargets.
                    java.util.Set<String> targets = collectTargetPackages();
                    if (!targets.isEmpty() && targets.contains(notifyPackage)) {
                        // 只接受常驻（ongoing）通知的文本作为回退源
                        if (notification != null
                                && (notification.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0) {
                            // Only ongoing notifications from target packages feed the fallback
                            // text. The body is preferred over the title, and if both are blank
                            // the previous value is kept.
                            synchronized (Bounds.class) {
                                String bt = bigText != null ? bigText : "";
                                String tt = title != null ? title : "";
                                String displayTitle = bt.trim();
                                if (displayTitle.isEmpty()) displayTitle = tt.trim();
                                if (!displayTitle.isEmpty()) {
                                    Bounds.lastNotificationText = displayTitle;
                                }
                            }
                        }

                        // The return value only decides whether to log. The widget is refreshed
                        // either way.
                        boolean changed = AppRuntime.notifyStatusChanged(notifyPackage, title, bigText);
                        if (changed) {
                            DebugLog.getInstance().info("目标通知[" + notifyPackage + "] " + title + " / " + bigText);
                        }

                        // 更新桌面小部件
                        try {
                            if (HytPocCardWidget.isAllowed(this)) {
                                HytPocCardWidget.updateFromTitle(this, getAppLabel(notifyPackage), title, bigText);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }

        // 目标 APP 悬浮窗联系人同步（仅 InfoSource=1 的目标包）
        // 目标包列表加 TTL 缓存，避免高频重复加载规则
        if (pkg == null) return;

        // Kept separate from collectTargetPackages. This set holds only enabled rules with
        // infoSource 1, whereas collectTargetPackages leaves out hyt rules with infoSource 1.
        long now = SystemClock.elapsedRealtime();
        java.util.HashSet<String> overlayTargets = this.windowTargets;
        // Rebuilt when null or at least 3 seconds old. For example, a set built at 10000 ms is
        // reused for an event at 12999 ms and rebuilt at 13000 ms.
        if (overlayTargets == null || now - windowTargetsTime >= CACHE_TTL) {
            overlayTargets = new java.util.HashSet<>();
            try {
                for (MappingProfile r : RuleManager.loadHytRules(this)) {
                    if (r.enabled && r.infoSource == 1 && r.targetPackage != null && !r.targetPackage.isEmpty()) {
                        overlayTargets.add(r.targetPackage);
                    }
                }
            } catch (Throwable ignored) {
                // A hyt load failure discards any partial hyt entries, but the ptt rules are still
                // added below.
                overlayTargets = new java.util.HashSet<>();
            }
            try {
                for (Shortcut r : RuleManager.loadPttRules(this)) {
                    if (r.enabled && r.infoSource == 1 && r.targetPackage != null && !r.targetPackage.isEmpty()) {
                        overlayTargets.add(r.targetPackage);
                    }
                }
            } catch (Throwable ignored) {}
            // Stored together with its time. resetTargets clears both.
            this.windowTargets = overlayTargets;
            this.windowTargetsTime = now;
        }
        // Non-target packages return here, before the window scan below.
        if (!overlayTargets.contains(pkg)) return;

        // Only these three event types trigger extraction. A notification event for a target
        // package stops here.
        if (eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && eventType != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                && eventType != AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            return;
        }

        // 从目标包窗口提取联系人名：viewId 精确 → 关键字 → 首个文本
        String contactName = null;
        // Order of search: the hinted view id if one exists, then the keyword search, then the
        // first non-blank text anywhere in the root.
        String topViewId = packageHints.get(pkg);

        // getWindows relies on FLAG_RETRIEVE_INTERACTIVE_WINDOWS, which onServiceConnected sets.
        java.util.List<android.view.accessibility.AccessibilityWindowInfo> windows = getWindows();
        if (windows != null) {
            try {
                for (android.view.accessibility.AccessibilityWindowInfo w : windows) {
                    if (w == null) continue;
                    AccessibilityNodeInfo root = w.getRoot();
                    if (root == null) continue;
                    try {
                        // Only windows whose root belongs to pkg are searched, and the first
                        // window that yields a name wins.
                        if (!pkg.equals(root.getPackageName())) continue;
                        if (topViewId != null) {
                            contactName = findTextByViewId(root, topViewId);
                            if (contactName == null) {
                                contactName = findTextByKeywords(root, hintKeywords);
                                if (contactName == null) contactName = findFirstText(root);
                            }
                        } else {
                            contactName = findTextByKeywords(root, hintKeywords);
                            if (contactName == null) contactName = findFirstText(root);
                        }
                        if (contactName != null) break;
                    } finally {
                        // The finally block recycles the root on every path, including the
                        // continue and the break above.
                        root.recycle();
                    }
                }
            } finally {
                // All window infos are recycled after the loop, whether it ended early or threw.
                for (android.view.accessibility.AccessibilityWindowInfo w : windows) {
                    if (w != null) w.recycle();
                }
            }
        }

        // 通过 PackageManager 获取 app 名称
        String appName = getAppLabel(pkg);

        // 更新小屏（去重）
        if (contactName != null) {
            // Skips the update when the same package still reports the same name.
            if (contactName.equals(lastFloatingContact) && pkg.equals(lastFloatingPackage)) {
                return;
            }
            // The pair is recorded even when no activity is showing.
            lastFloatingContact = contactName;
            lastFloatingPackage = pkg;
            HytMainActivity activity = HytMainActivity.instance;
            if (activity != null) {
                activity.onFloatingChanged(appName, contactName);
            }
        } else if (pkg.equals(lastFloatingPackage)) {
            // 悬浮窗关闭或无内容，APP 名兜底
            lastFloatingContact = null;
            // Clears only when the package that last supplied a name now yields none. An event
            // from another target package with no name leaves the display unchanged.
            lastFloatingPackage = null;
            HytMainActivity activity = HytMainActivity.instance;
            if (activity != null) {
                activity.onFloatingChanged(null, null);
            }
        }
    }

    // ==========================================
    // AccessibilityService 生命周期
    // ==========================================

    /** 悬浮窗信息源（InfoSource=1）的目标包缓存 */
    public volatile java.util.HashSet<String> windowTargets = null;
    /**
     * elapsedRealtime at the last rebuild of windowTargets, also compared against CACHE_TTL.
     */
    public volatile long windowTargetsTime = 0;

    /**
     * Returning true consumes the key so no app receives it, and returning false passes it on. The
     * stages below run in order, and each can end handling. The PTT master switch is checked only
     * after the capture, satellite, DreamSDK and shortcut stages, so those work even with PTT
     * turned off.
     */
    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        int scanCode = event.getScanCode();
        String keyName = KeyEvent.keyCodeToString(keyCode);

        // 框架总开关关闭时不处理任何按键
        boolean frameworkEnabled = true;
        try {
            // Read on every key event. A missing preference, or a failure to read it, counts as
            // enabled.
            frameworkEnabled = getSharedPreferences("hyt_framework", MODE_PRIVATE)
                    .getBoolean("framework_enabled", true);
        } catch (Throwable ignored) {}
        if (!frameworkEnabled) {
            return false;
        }

        // ---- 全局捕获：下一个按键作为 pending callback ----
        if (pendingCallback != null) {
            // 忽略返回键
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                // Only the first DOWN fires the callback. Repeats and UP events are still
                // consumed, while the back key falls through to normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // 只触发一次
                    if (!keyPending) {
                        keyPending = true;
                        // 保存当前 callback 到局部变量，立即清空全局
                        final EventCallback cb = pendingCallback;
                        // The global is cleared before posting, so a key that arrives before the
                        // main thread runs the callback goes through normal handling.
                        pendingCallback = null;
                        // 回主线程执行回调
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new UiTaskRunnable(keyName, keyCode, 0, cb));
                    }
                }
                // 无论是否触发 callback，都拦截此按键，不走正常转发逻辑
                return true;
            }
        }

        // ---- 全局捕获结束 ----

        // ---- 卫星规则优先匹配 ----
        {
            // Bounds.currentRule is consulted before any shortcut or PTT rule, whatever app is in
            // the foreground.
            PttRule satellite = Bounds.currentRule;
            if (satellite != null && satellite.targetPackage != null
                    && !satellite.targetPackage.isEmpty()) {
                // 查找 hyt 规则对应这个卫星的按键行为
                MappingProfile hytRule = RuleManager.findHytRuleByPackage(this, satellite.targetPackage);
                // Uses the hyt rule's pttKeycode, or 1001 when no hyt rule matches or the value is
                // not positive. For example, a pttKeycode of 0 becomes 1001.
                int defaultKey = hytRule != null ? hytRule.pttKeycode : 1001;
                if (defaultKey <= 0) defaultKey = 1001;

                if (event.getKeyCode() == defaultKey) {
                    // Returning here also skips setTalking, so the main screen's talking state is
                    // left as it was.
                    if (hytRule != null && !hytRule.keyMappingEnabled) {
                        // 按键映射已关闭：不拦截此按键，让 APP 正常处理
                        return false;
                    }
                    boolean isDown = action == KeyEvent.ACTION_DOWN;
                    // 主界面对讲状态
                    HytMainActivity activity = HytMainActivity.instance;
                    if (activity != null) {
                        // Called for every matching event, including repeats.
                        activity.setTalking(isDown);
                    }
                    // Broadcasts on the first DOWN and on every UP. Repeated DOWNs while the key
                    // is held are consumed without sending.
                    if (event.getRepeatCount() == 0 || !isDown) {
                        String broadcastAction;
                        if (hytRule != null) {
                            // The hyt rule's actions take precedence over the satellite's own. A
                            // null or empty action sends nothing, but the key is still consumed.
                            broadcastAction = isDown ? hytRule.actionDown : hytRule.actionUp;
                        } else {
                            broadcastAction = isDown ? satellite.actionDown : satellite.actionUp;
                        }
                        if (broadcastAction != null && !broadcastAction.isEmpty()) {
                            Intent intent = new Intent(broadcastAction);
                            intent.setPackage(satellite.targetPackage);
                            sendBroadcast(intent);
                        }
                    }
                    return true; // 拦截按键
                }
            }
        }
        // ---- 卫星规则优先匹配结束 ----

        // ---- DreamSDK PTT 物理按键监听 ----
        // DreamSDK 可用时，物理 PTT 键（1001）交给 DreamSDK 处理并始终拦截
        if (dreamSdkEnabled) {
            // When dreamSdkEnabled is set, key 1001 is consumed for every action. lightPttLed
            // receives !isDown, and DOWN repeats while the key is held are skipped.
            final int PHYSICAL_PTT_KEY = 1001;
            if (keyCode == PHYSICAL_PTT_KEY) {
                boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
                if (event.getRepeatCount() == 0) {
                    DreamSdkHelper helper = DreamSdkHelper.getInstance();
                    if (helper != null) {
                        helper.lightPttLed(PHYSICAL_PTT_KEY, !isDown);
                    }
                }
                return true; // PTT 物理键始终拦截
            }
        }
        // ---- DreamSDK 监听结束 ----

        // ---- 快捷键匹配 ----
        boolean handled = false;

        // ---- 音量键-频道循环 ----
        // 带 0x40000000 标志的事件不参与快捷键处理
        if ((event.getFlags() & 0x40000000) == 0) {
            // A code of 0 or less means that channel key is unset. When both are unset the channel
            // stage is skipped and shortcut matching runs directly.
            int chUpCode = PttPreferences.getVolumeUpKeyCode(this);
            int chDownCode = PttPreferences.getVolumeDownKeyCode(this);

            if (chUpCode > 0 || chDownCode > 0) {
                // 按 reuseMode 分支处理
                boolean isChUp = chUpCode > 0 && keyCode == chUpCode;
                boolean isChDown = chDownCode > 0 && keyCode == chDownCode;
                boolean channelKeyMatched = false;
                if (isChUp || isChDown) {
                    // Reuse modes 1, 2 and 3 each post a delayed ChannelSwitchTask, keyed by
                    // keyCode, on DOWN only. The UP is consumed too. Any other mode leaves the
                    // channel keys to the shortcut matching below.
                    int reuseMode = ShortcutActions.getReuseMode(this);
                    TouchState touch = ShortcutActions.getInputState(keyCode);
                    if (reuseMode == 1) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            ShortcutActions.scheduleReuseTimeout(this);
                            int delay = PttPreferences.getReuseDebounceMs(this);
                            ShortcutActions.postDelayedTask(keyCode,
                                new ChannelSwitchTask(keyCode, this, touch, isChUp), delay);
                        }
                        channelKeyMatched = true;
                    } else if (reuseMode == 2) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            ShortcutActions.scheduleReuseTimeout(this);
                            int delay = PttPreferences.getReuseDebounceMs(this);
                            ShortcutActions.postDelayedTask(keyCode,
                                new ChannelSwitchTask(keyCode, touch, isChUp, this, 1), delay);
                        }
                        channelKeyMatched = true;
                    } else if (reuseMode == 3) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            ShortcutActions.scheduleReuseTimeout(this);
                            int delay = PttPreferences.getReuseDebounceMs(this);
                            ShortcutActions.postDelayedTask(keyCode,
                                new ChannelSwitchTask(keyCode, touch, isChUp, this, 2), delay);
                        }
                        channelKeyMatched = true;
                    }
                }
                if (channelKeyMatched) {
                    handled = true;
                }
            }
            if (!handled) {
                // 查找与当前按键匹配的快捷映射
                KeyBinding match = null;
                // The first binding with this non-zero key code wins. If it is disabled the stage
                // does nothing, and a later binding with the same code is not considered.
                for (KeyBinding binding : ShortcutActions.loadShortcuts(this)) {
                    if (binding.keyCode == keyCode && binding.keyCode != 0) {
                        match = binding;
                        break;
                    }
                }
                if (match != null && match.keyCode != 0 && match.enabled) {
                    TouchState touch = ShortcutActions.getInputState(keyCode);
                    long now = System.currentTimeMillis();

                    if (action == KeyEvent.ACTION_DOWN) {
                        // longPressed acts as a held flag. Repeated DOWNs while the key is held
                        // are consumed without being counted as clicks.
                        if (touch.longPressed) {
                            handled = true;
                        } else {
                            // 检测双击/三击
                            if (match.trigger != 3) {
                                // Presses more than 800 ms apart restart the count. For a
                                // double-click binding, DOWNs at 0 and 600 ms reach 2 and run the
                                // action. A DOWN at 900 ms after a single press at 0 resets to 0,
                                // then counts 1.
                                if (now - touch.lastClickTime > 800) touch.clickCount = 0;
                            }
                            touch.lastClickTime = now;
                            touch.clickCount++;
                            touch.longPressed = true;
                            touch.downTime = now;

                            if (match.trigger != 3) {
                                int required;
                                // Trigger 1 needs two clicks and trigger 2 needs three. Trigger 3
                                // is handled on UP, and any other value fires on a single press.
                                if (match.trigger == 1) {
                                    required = 2;
                                } else if (match.trigger == 2) {
                                    required = 3;
                                } else {
                                    required = 1;
                                }
                                if (touch.clickCount >= required) {
                                    touch.clickCount = 0;
                                    ShortcutActions.performAction(this, match.funcType);
                                }
                            }
                            // 长按触发：DOWN 标记状态后，不立即执行，等 UP 后判断时长
                            handled = true;
                        }
                    } else if (action == KeyEvent.ACTION_UP) {
                        // Clearing the held flag lets the next DOWN count as a new click.
                        touch.longPressed = false;
                        // 长按触发：UP 时判断按住时长
                        if (match.trigger == 3) {
                            long duration = now - touch.downTime;
                            // Duration is measured from the first DOWN, since downTime is set only
                            // when the key is not already held. A DOWN at 1000 ms with UP at 1600
                            // ms fires the action; an UP at 1400 ms does not, but the key is still
                            // consumed.
                            if (duration >= 500) {
                                ShortcutActions.performAction(this, match.funcType);
                            }
                            handled = true;
                        } else {
                            handled = true;
                        }
                    }
                }
            }
        }
        // ---- 快捷键匹配结束 ----

        if (handled) {
            return true;
        }

        // PTT 主开关禁用时，普通按键快速返回，不触发后续逻辑
        if (!PttPreferences.isPttMasterSwitchEnabled(this)) {
            // From this point on, keys are matched only against PTT rules for the foreground app.
            return false;
        }

        // ---- 按前台 APP 匹配 PTT 规则 ----
        // 通过 getWindows() 取前台 APP 包名，取不到时用上次记录的值
        String pkg = null;
        try {
            // The first active or focused application window with a non-ignored package wins, and
            // its package also refreshes currentPackage and foregroundPackage.
            java.util.List<android.view.accessibility.AccessibilityWindowInfo> windows = getWindows();
            if (windows != null) {
                for (android.view.accessibility.AccessibilityWindowInfo w : windows) {
                    if (w == null) continue;
                    if (w.getType() != android.view.accessibility.AccessibilityWindowInfo.TYPE_APPLICATION) continue;
                    if (!w.isActive() && !w.isFocused()) continue;
                    AccessibilityNodeInfo root = w.getRoot();
                    if (root == null) continue;
                    CharSequence p = root.getPackageName();
                    root.recycle();
                    if (p != null) {
                        String candidate = p.toString();
                        if (!candidate.isEmpty() && !isIgnoredPackage(candidate)) {
                            pkg = candidate;
                            currentPackage = candidate;
                            foregroundPackage = candidate;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AppUtils.logWarn("MAX11PTT_Service", "解析前台包失败: " + e.getMessage());
        }
        // Falls back to the last package recorded by window events.
        if (pkg == null) pkg = currentPackage;

        // 前台是卫星规则目标时不再匹配 PTT 规则
        PttRule satellite = Bounds.currentRule;
        // When the foreground is the satellite target, no PTT rule is looked up. The key then
        // falls through to the fallback and default handling below.
        boolean foregroundIsSatellite = satellite != null && pkg != null
            && pkg.equals(satellite.targetPackage);
        Shortcut matched = foregroundIsSatellite
            ? null
            : RuleManager.findPttRuleByPackage(this, pkg);
        if (matched == null && pkg == null) {
            matched = RuleManager.findPttRuleByPackage(this, currentPackage);
        }

        // 前台为空或为本 APP 时：仅有一条启用规则则用它兜底
        boolean singleRuleFallback = false;
        // Fallback applies only when the foreground is unknown, empty or this app itself, and
        // exactly one rule is enabled. With two enabled rules, single is reset and no fallback is
        // used.
        if (matched == null && (pkg == null || pkg.isEmpty() || pkg.equals(getPackageName()))) {
            Shortcut single = null;
            try {
                for (Shortcut r : RuleManager.loadPttRules(this)) {
                    if (!r.enabled) continue;
                    if (single != null) {
                        // 多条启用规则时不兜底
                        single = null;
                        break;
                    }
                    single = r;
                }
            } catch (Throwable ignored) {
                single = null;
            }
            if (single != null) {
                matched = single;
                singleRuleFallback = true;
            }
        }

        // 无匹配：检查默认行为
        if (matched == null) {
            // "pass_through" returns the key untouched. Any other value uses the default rule, and
            // if there is none the key passes.
            String defaultBehavior = RuleManager.getDefaultBehavior(this);
            if ("pass_through".equals(defaultBehavior)) {
                return false; // 原样放行
            }
            matched = RuleManager.getDefaultPttRule(this);
            if (matched == null) {
                return false; // 找不到默认规则，放行
            }
        }

        int activeKeycode = matched.pttKeycode;
        int activeScancode = matched.pttScancode;

        // A key-code match needs a positive event code. A scan-code match needs both scan codes
        // positive, so a rule with pttScancode 0 matches by key code only.
        boolean keycodeMatch = keyCode > 0 && keyCode == activeKeycode;
        boolean scancodeMatch = activeScancode > 0 && scanCode > 0 && scanCode == activeScancode;

        if (keycodeMatch || scancodeMatch) {
            // 按键映射已关闭：不拦截此按键，让 APP 正常处理
            if (!matched.keyMappingEnabled) {
                return false;
            }
            // Mode 0 forwards at once. Modes 1 and 2 apply their checks first, then share the
            // DOWN/UP handling further down.
            int forwardMode = PttPreferences.getForwardMode(this);
            if (forwardMode == 0) {
                // 模式 0：直接转发按键广播，不检查前台、不拉起 APP
                if (action == KeyEvent.ACTION_DOWN) {
                    DebugLog.getInstance().logKeyDown(keyCode, keyName);
                    // MainActivity.pttKeyHeld is true from the DOWN until the matching UP.
                    MainActivity.pttKeyHeld = true;
                    if (event.getRepeatCount() == 0) {
                        // The DOWN broadcast goes out once per press, while the UP broadcast below
                        // is sent on every UP.
                        sendPttBroadcast(matched, true);
                        // 报话按钮亮起 + 桌面小图标状态更新
                        try {
                            // The widget is redrawn only when its talking state actually changes.
                            if (HytPocCardWidget.isAllowed(this)
                                    && !HytPocCardWidget.talking) {
                                HytPocCardWidget.updateAllWidgets(this,
                                    HytPocCardWidget.lastBigText,
                                    HytPocCardWidget.lastSmallText,
                                    true);
                            }
                        } catch (Throwable ignored) {}
                    }
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    DebugLog.getInstance().logKeyUp(keyCode, keyName);
                    MainActivity.pttKeyHeld = false;
                    sendPttBroadcast(matched, false);
                    // 报话按钮灭 + 桌面小图标状态更新
                    try {
                        if (HytPocCardWidget.isAllowed(this)
                                && HytPocCardWidget.talking) {
                            HytPocCardWidget.updateAllWidgets(this,
                                HytPocCardWidget.lastBigText,
                                HytPocCardWidget.lastSmallText,
                                false);
                        }
                    } catch (Throwable ignored) {}
                    return true;
                }
                // Actions other than DOWN and UP pass through.
                return false;
            }

            // 模式 1：仅前台 APP 与规则目标一致时才转发，否则放行
            if (forwardMode == 1) {
                // matched 不是兜底规则时，确认前台包与目标一致
                if (!singleRuleFallback) {
                    // A rule found through the fallback skips this check. Otherwise the key is
                    // forwarded only if the foreground maps to the same rule id or is the rule's
                    // target package.
                    Shortcut front = RuleManager.findPttRuleByPackage(this, pkg);
                    boolean isBound = front != null && front.id.equals(matched.id);
                    boolean isTarget = pkg != null && pkg.equals(matched.targetPackage);
                    if (!isBound && !isTarget) {
                        return false;
                    }
                }
            }

            // 模式 2：按键转发 + 目标APP不在前台则拉起
            if (forwardMode == 2) {
                // Evaluated for every matching key event in mode 2, including repeats and UP.
                boolean needLaunch = false;
                String targetPkg = matched.targetPackage;
                if (targetPkg != null && !targetPkg.isEmpty()) {
                    // 检测目标APP是否已在前台/置顶
                    try {
                        String targetLower = targetPkg.toLowerCase();
                        String currentLower = currentPackage != null ? currentPackage.toLowerCase() : null;
                        // Case-insensitive comparison with the recorded foreground package, to
                        // avoid the task query when they already match.
                        if (currentLower != null && currentLower.equals(targetLower)) {
                            // 目标就是当前前台APP → 跳过拉起
                        } else {
                            // 通过 getRunningTasks 检测前台
                            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            if (am != null) {
                                // Any outcome other than a top activity in the target package sets
                                // needLaunch, including a null service or an empty task list.
                                java.util.List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                                if (tasks != null && !tasks.isEmpty()) {
                                    ActivityManager.RunningTaskInfo top = tasks.get(0);
                                    if (top.topActivity != null) {
                                        String runningLower = top.topActivity.getPackageName().toLowerCase();
                                        if (runningLower.equals(targetLower)) {
                                            // 目标APP已在置顶
                                            needLaunch = false;
                                        } else {
                                            needLaunch = true;
                                        }
                                    } else {
                                        needLaunch = true;
                                    }
                                } else {
                                    needLaunch = true;
                                }
                            } else {
                                needLaunch = true;
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logWarn("MAX11PTT_Service", "检测前台APP失败: " + e.getMessage());
                        // 检测失败时按未置顶处理
                        needLaunch = true;
                    }

                    if (!needLaunch) {
                        DebugLog.getInstance().append("DEBUG", "目标APP已置顶，跳过拉起: " + targetPkg);
                    } else {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called
                            // from a service context. The other flags bring an existing instance
                            // forward instead of stacking a new one.
                            Intent launchIntent = findLaunchIntent(targetPkg);
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(launchIntent);
                                DebugLog.getInstance().info("已拉起: " + targetPkg);
                            } else {
                                AppUtils.logWarn("MAX11PTT_Service", "未找到目标应用: " + targetPkg);
                                DebugLog.getInstance().append("WARN", "未找到目标应用: " + targetPkg);
                            }
                        } catch (Exception e) {
                            AppUtils.logError("MAX11PTT_Service", "启动目标APP错误", e);
                            DebugLog.getInstance().append("ERROR", "启动目标APP失败: " + e.getMessage());
                        }
                    }
                } else {
                    DebugLog.getInstance().append("WARN", "目标APP未设置，无法拉起");
                }
            }

            // Reached in modes 1 and 2, and in any unrecognized mode, after their checks. It
            // mirrors the mode 0 handling.
            if (action == KeyEvent.ACTION_DOWN) {
                DebugLog.getInstance().logKeyDown(keyCode, keyName);
                // 标记 PTT 按下中
                MainActivity.pttKeyHeld = true;
                if (event.getRepeatCount() == 0) {
                    sendPttBroadcast(matched, true);
                    // 报话按钮亮起 + 桌面小图标状态更新
                    try {
                        if (HytPocCardWidget.isAllowed(this)
                                && !HytPocCardWidget.talking) {
                            HytPocCardWidget.updateAllWidgets(this,
                                HytPocCardWidget.lastBigText,
                                HytPocCardWidget.lastSmallText,
                                true);
                        }
                    } catch (Throwable ignored) {}
                }
                return true;
            } else if (action == KeyEvent.ACTION_UP) {
                DebugLog.getInstance().logKeyUp(keyCode, keyName);
                MainActivity.pttKeyHeld = false;
                sendPttBroadcast(matched, false);
                // 报话按钮灭 + 桌面小图标状态更新
                try {
                    if (HytPocCardWidget.isAllowed(this)
                            && HytPocCardWidget.talking) {
                        HytPocCardWidget.updateAllWidgets(this,
                            HytPocCardWidget.lastBigText,
                            HytPocCardWidget.lastSmallText,
                            false);
                    }
                } catch (Throwable ignored) {}
                return true;
            }
        }

        // Keys that match no stage are passed on unchanged.
        return false;
    }

    /**
     * 查找应用的启动 Activity Intent
     * 优先直接按包名获取，找不到再在启动器应用中按包名（忽略大小写）匹配
     * @param targetPkg 目标包名
     * @return Intent 或 null
     */
    public final Intent findLaunchIntent(String targetPkg) {
        // targetPkg must be non-null. An empty value returns null without querying the
        // PackageManager.
        if (targetPkg.isEmpty()) {
            return null;
        }

        PackageManager pm = getPackageManager();

        // 1. 尝试直接使用包名获取启动 Intent
        Intent launchIntent = pm.getLaunchIntentForPackage(targetPkg);
        if (launchIntent != null) {
            return launchIntent;
        }

        // 2. 查询所有启动器应用，按包名忽略大小写匹配
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        java.util.List<android.content.pm.ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        String thisPkg = getPackageName().toLowerCase();

        for (android.content.pm.ResolveInfo app : apps) {
            String activityPkg = app.activityInfo.packageName.toLowerCase();
            // 跳过自己
            if (activityPkg.equals(thisPkg)) {
                continue;
            }
            if (activityPkg.equals(targetPkg.toLowerCase())) {
                launchIntent = pm.getLaunchIntentForPackage(app.activityInfo.packageName);
                if (launchIntent != null) {
                    return launchIntent;
                }
            }
        }

        return null;
    }

    // ==========================================
    // 目标包缓存（TTL 方案，3 秒）
    // ==========================================

    /**
     * 一次性收集所有目标包名（规则中的 + 广播状态）
     * 使用 TTL 缓存避免重复加载规则。
     */
    public final java.util.Set<String> collectTargetPackages() {
        // Returns the cached set itself, so callers must not modify it. The set holds enabled hyt
        // rules whose infoSource is not 1, all enabled ptt rules, and AppRuntime.lastStatus when
        // it is non-empty.
        long now = SystemClock.elapsedRealtime();
        java.util.HashSet<String> cached = this.cachedTargets;
        if (cached != null && now - cachedTargetsTime < CACHE_TTL) {
            return cached;
        }
        // 同时从 hyt 和 ptt 两套规则中收集
        java.util.HashSet<String> pkgs;
        try {
            pkgs = new java.util.HashSet<String>();
            for (MappingProfile r : RuleManager.loadHytRules(this)) {
                if (r.enabled && r.infoSource != 1 && r.targetPackage != null && !r.targetPackage.isEmpty()) pkgs.add(r.targetPackage);
            }
        } catch (Throwable ignored) {
            // A hyt load failure leaves an empty set, and the ptt and lastStatus steps still run.
            pkgs = new java.util.HashSet<String>();
        }
        try {
            for (Shortcut r : RuleManager.loadPttRules(this)) {
                if (r.enabled && r.targetPackage != null && !r.targetPackage.isEmpty()) pkgs.add(r.targetPackage);
            }
        } catch (Throwable ignored) {
        }
        try {
            String bcast = AppRuntime.lastStatus;
            if (!bcast.isEmpty()) {
                pkgs.add(bcast);
            }
        } catch (Throwable ignored) {
        }
        // The set is replaced as a whole rather than edited, so a caller still holding the
        // previous set keeps a consistent view.
        this.cachedTargets = pkgs;
        this.cachedTargetsTime = now;
        return pkgs;
    }

    // ==========================================
    // 忽略列表：系统 UI / 输入法等不应显示名称的 APP
    // ==========================================

    public final boolean isIgnoredPackage(String pkg) {
        // pkg must be non-null, and an empty name counts as ignored. The prefix test also covers
        // any package that starts with the system UI name.
        if (pkg.isEmpty()) return true;
        // 系统 UI
        if (pkg.startsWith("com.android.systemui")) return true;
        if (pkg.equals("android")) return true;
        if (pkg.equals("com.android.permissioncontroller")) return true;
        // Google 权限控制器
        if (pkg.equals("com.google.android.permissioncontroller")) return true;
        // 已启用的输入法
        try {
            // The enabled input methods are queried on every call. A failure counts as not
            // ignored.
            android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                for (android.view.inputmethod.InputMethodInfo info :
                    imm.getEnabledInputMethodList()) {
                    if (pkg.equals(info.getPackageName())) return true;
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    // ==========================================
    // 发送广播 & 获取 APP 名称
    // ==========================================

    /**
     * 发送 PTT 广播
     * @param rule 匹配的规则
     * @param isDown true=按下, false=松开
     */
    public final void sendPttBroadcast(Shortcut rule, boolean isDown)
    {
        // Exceptions are caught and logged, so onKeyEvent still returns true after a failed send.
        try {
            String broadcastAction;
            if (isDown) {
                broadcastAction = rule.pttActionDown;
            } else {
                broadcastAction = rule.pttActionUp;
            }

            Intent intent = new Intent(broadcastAction);
            // Without a target package the intent is delivered to any matching receiver.
            if (rule.targetPackage != null && !rule.targetPackage.isEmpty()) {
                intent.setPackage(rule.targetPackage);
            }
            sendBroadcast(intent);
            DebugLog.getInstance().append("DEBUG", "Broadcast sent: " + broadcastAction);

        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_Service", "发送PTT广播错误", e);
            DebugLog.getInstance().append("ERROR", "发送广播失败: " + e.getMessage());
        }
    }

    /**
     * Returns "" for an empty name and the package name itself when the app is not installed or
     * has no label. pkg must be non-null.
     */
    public final String getAppLabel(String pkg) {
        if (pkg.isEmpty()) return "";
        try {
            PackageManager pm = getPackageManager();
            android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(appInfo);
            return label != null ? label.toString() : pkg;
        } catch (Throwable ignored) {
        }
        return pkg;
    }

    @Override
    public void onInterrupt() {
        // Nothing is reset here, so the rules and caches remain as they were.
        DebugLog.getInstance().append("WARN", "服务中断");
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        // Published first, so resetTargets and other static callers can reach the service while
        // the rest of setup runs.
        instance = this;
        // Runs before the rule load below, so the count it logs reflects the migrated rules.
        RuleManager.migrateLegacyRules(this);

        // 初始化全局日志器
        try {
            DebugLog logger = DebugLog.getInstance();
            try {
                logger.context = getApplicationContext();
                logger.enabled = true;
                logger.info("PttLogger initialized (内存循环100条, 不生成文件)");
            } catch (Exception e) {
                AppUtils.logError("PTTLogger", "PttLogger初始化失败: " + e.getMessage());
            }
            DebugLog.getInstance().info("PTT服务已连接");
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_Service", "初始化日志失败: " + e.getMessage());
        }

        // 加载规则
        try {
            java.util.List<Shortcut> rules = RuleManager.loadPttRules(this);
            DebugLog.getInstance().info("已加载 " + rules.size() + " 条规则");

            String defaultBehavior = RuleManager.getDefaultBehavior(this);
            DebugLog.getInstance().info("默认行为: " + defaultBehavior);
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_Service", "读取规则配置失败: " + e.getMessage());
        }

        // 确保服务配置
        try {
            // FLAG_REQUEST_FILTER_KEY_EVENTS is what makes the system deliver onKeyEvent, and
            // FLAG_RETRIEVE_INTERACTIVE_WINDOWS is what lets getWindows return windows. A fresh
            // configuration is built only when none exists.
            android.accessibilityservice.AccessibilityServiceInfo info = getServiceInfo();
            if (info != null) {
                info.flags |= android.accessibilityservice.AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
                info.flags |= android.accessibilityservice.AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
            } else {
                info = new android.accessibilityservice.AccessibilityServiceInfo();
                info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
                info.feedbackType = android.accessibilityservice.AccessibilityServiceInfo.FEEDBACK_GENERIC;
                info.flags = android.accessibilityservice.AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS
                        | android.accessibilityservice.AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
                // Events of the same type are delivered at most once every 100 ms.
                info.notificationTimeout = 100;
            }
            setServiceInfo(info);
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_Service", "设置服务信息失败: " + e.getMessage());
        }

        // ---- DreamSDK PTT 物理按键监听 ----
        // 启用 DreamSDK 并注册物理按键监听
        try {
            // Set before registration, so a failure during registration reverts it to false. While
            // it stays false, onKeyEvent skips the DreamSDK key stage.
            dreamSdkEnabled = true;
            // 注册 PTT 监听回调
            DreamSdkHelper.getInstance().pttListeners.add(new DreamPttHandler(this));
        } catch (Exception e) {
            dreamSdkEnabled = false;
            AppUtils.logError("MAX11PTT_Service", "DreamSDK 检测失败: " + e.getMessage());
        }
        // ---- DreamSDK 监听结束 ----
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DebugLog.getInstance().info("PTT服务已销毁");
        // After this, resetTargets and other static users of instance do nothing.
        instance = null;
        // 释放 DreamSDK
        if (dreamSdkEnabled) {
            // DreamSDK is released only when registration succeeded.
            try {
                DreamSdkHelper.getInstance().stopPttListening();
            } catch (Exception e) {
                AppUtils.logError("MAX11PTT_Service", "释放 DreamSDK 失败: " + e.getMessage());
            }
        }
    }

}
