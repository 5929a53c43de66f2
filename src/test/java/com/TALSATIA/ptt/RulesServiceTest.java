/*
 * Drives the PTT accessibility service the way the system would. setUp connects a fresh service
 * with the shared per-key click state emptied. Each test then stores rules or shortcut bindings in
 * preferences, feeds key and accessibility events, and reads back the broadcasts the service sent.
 * The helpers chain together: rule builds a Shortcut whose actions are the package name plus .DOWN
 * and .UP, save stores it, foreground posts a window change and drains the main looper, and sentTo
 * filters recorded broadcasts by package.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import app.ui.Bounds;
import app.ui.DreamPttHandler;
import app.ui.KeyBinding;
import app.ui.RuleManager;
import app.ui.Shortcut;
import app.ui.ShortcutActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The accessibility service as the system drives it: connected, then fed keys and events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesServiceTest {
    /**
     * The rules target TALK; OTHER is any other app in front, or the package of a second rule.
     */
    static final String TALK = "com.example.talk";
    static final String OTHER = "com.example.other";

    Application app;
    PTTAccessibilityService svc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before the service is built so a click count left from an earlier test cannot
        // turn a first press into a second click.
        ShortcutActions.inputStates.clear();         // per-key click state starts empty in a new process
        svc = Robolectric.setupService(PTTAccessibilityService.class);
        // setupService only creates the service, so the connect callback the system would make
        // after binding is called by hand before any key is sent.
        svc.onServiceConnected();
    }

    /**
     * Distinct action strings per package let sentTo tell which rule fired: rule(TALK, 131) sends
     * com.example.talk.DOWN, then com.example.talk.UP.
     */
    static Shortcut rule(String pkg, int key) {
        Shortcut r = new Shortcut();
        r.targetPackage = pkg;
        r.pttKeycode = key;
        r.pttActionDown = pkg + ".DOWN";
        r.pttActionUp = pkg + ".UP";
        return r;
    }

    /**
     * The fallback test calls this twice with the same Shortcut objects after flipping enabled, so
     * each call stores the rules' current fields.
     */
    void save(Shortcut... rules) {
        RuleManager.savePttRules(app, new ArrayList<>(Arrays.asList(rules)));
    }

    /**
     * Down time, event time and repeat count are all 0, so every event built here is a first
     * press, never a repeat.
     */
    static KeyEvent key(int action, int code) {
        return new KeyEvent(0, 0, action, code, 0);
    }

    /** Presses and releases the key; returns whether both were consumed. */
    boolean press(int code) {
        // The up call sits first in the && so it is always made; down && up would skip the up
        // event whenever down was not consumed.
        boolean down = svc.onKeyEvent(key(KeyEvent.ACTION_DOWN, code));
        return svc.onKeyEvent(key(KeyEvent.ACTION_UP, code)) && down;
    }

    void foreground(String pkg) {
        // A window-state change is how the service learns the front package; idle() runs anything
        // it posted to the main looper before the test checks state.
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(pkg);
        svc.onAccessibilityEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Actions of the PTT broadcasts addressed to pkg, in order. */
    List<String> sentTo(String pkg) {
        List<String> out = new ArrayList<>();
        // Broadcasts are recorded in send order, so DOWN stays before UP; intents for another
        // package or none are dropped.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (pkg.equals(i.getPackage())) out.add(i.getAction());
        }
        return out;
    }

    @Test
    public void modeZeroForwardsDownAndUpToTarget() {
        save(rule(TALK, 131));
        PttPreferences.setForwardMode(app, 0);
        foreground(TALK);
        assertTrue(press(131));
        assertEquals(Arrays.asList(TALK + ".DOWN", TALK + ".UP"), sentTo(TALK));
        // Mode 0 also records the front package in the service's static field.
        assertEquals(TALK, PTTAccessibilityService.foregroundPackage);
    }

    @Test
    public void modeOneForwardsOnlyWhenTargetInFront() {
        save(rule(TALK, 131));
        PttPreferences.setForwardMode(app, 1);
        // With OTHER in front, mode 1 consumes neither event and sends nothing; the same press
        // works once TALK is in front.
        foreground(OTHER);
        assertFalse(press(131));
        assertTrue(sentTo(TALK).isEmpty());
        foreground(TALK);
        assertTrue(press(131));
        assertEquals(Arrays.asList(TALK + ".DOWN", TALK + ".UP"), sentTo(TALK));
    }

    @Test
    public void modeTwoLaunchesTargetThenForwards() {
        ComponentName main = new ComponentName(TALK, TALK + ".Main");
        // Registers a launcher activity for TALK so the package manager can resolve an activity to
        // start for it in mode 2.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        save(rule(TALK, 131));
        PttPreferences.setForwardMode(app, 2);
        foreground(OTHER);
        // Only a down is sent: it both starts TALK's activity and broadcasts DOWN, so the list
        // holds that single entry.
        assertTrue(svc.onKeyEvent(key(KeyEvent.ACTION_DOWN, 131)));
        assertEquals(TALK, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(Arrays.asList(TALK + ".DOWN"), sentTo(TALK));
    }

    @Test
    public void fallbackSingleEnabledThenDefaultRuleThenPassThrough() {
        Shortcut a = rule(TALK, 131);
        Shortcut b = rule(OTHER, 131);
        b.enabled = false;
        save(a, b);
        PttPreferences.setForwardMode(app, 0);
        assertTrue(press(131));                      // no foreground: the single enabled rule
        // Two entries: the DOWN and UP of the press both went to TALK.
        assertEquals(2, sentTo(TALK).size());

        b.enabled = true;
        save(a, b);
        // forward_default plus default_rule_id, written straight into the prefs file, names b for
        // the case where two enabled rules share key 131 and nothing is in front.
        RuleManager.setDefaultBehavior(app, "forward_default");
        app.getSharedPreferences("com.TALSATIA.ptt.prefs", 0).edit()
                .putString("default_rule_id", b.id).commit();
        assertTrue(press(131));                      // two enabled: the default rule
        assertEquals(2, sentTo(OTHER).size());

        RuleManager.setDefaultBehavior(app, "pass_through");
        // Under pass_through the key is not consumed, and OTHER's count stays at the 2 it had
        // before.
        assertFalse(press(131));
        assertEquals(2, sentTo(OTHER).size());
        assertFalse(press(132));                     // a key no rule names always passes
    }

    @Test
    public void masterSwitchOrFrameworkOffPassesKeys() {
        save(rule(TALK, 131));
        foreground(TALK);
        PttPreferences.setPttMasterSwitchEnabled(app, false);
        assertFalse(press(131));
        // Each switch is checked alone: the master switch is turned back on before the framework
        // flag in hyt_framework is set false.
        PttPreferences.setPttMasterSwitchEnabled(app, true);
        app.getSharedPreferences("hyt_framework", 0).edit().putBoolean("framework_enabled", false).commit();
        assertFalse(press(131));
        assertTrue(sentTo(TALK).isEmpty());
    }

    @Test
    public void doublePressRunsShortcutAction() throws Exception {
        KeyBinding kb = new KeyBinding();
        kb.funcType = 1;                             // forward-mode switch
        kb.keyCode = 132;
        kb.trigger = 1;                              // double press
        // The binding is stored as a one-element JSON array under the shortcuts key.
        app.getSharedPreferences("ptt_shortcut_prefs", 0).edit()
                .putString("shortcuts", new JSONArray().put(kb.toJson()).toString()).commit();
        PttPreferences.setForwardMode(app, 0);
        assertTrue(press(132));
        // One press and release is consumed but leaves mode 0, since the trigger needs two clicks.
        assertEquals(0, PttPreferences.getForwardMode(app));
        assertTrue(svc.onKeyEvent(key(KeyEvent.ACTION_DOWN, 132)));
        // The second down switches mode from 0 to 1 at once, before its up arrives.
        assertEquals(1, PttPreferences.getForwardMode(app));
        for (int i = 1; i <= 3; i++) {               // the held key's repeats are no clicks
            svc.onKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 132, i));
        }
        svc.onKeyEvent(key(KeyEvent.ACTION_UP, 132));
        assertTrue(press(132));                      // so this is a first click again
        // Mode stays 1: a single click after the reset changes nothing.
        assertEquals(1, PttPreferences.getForwardMode(app));
    }

    @Test
    public void dreamSdkPttSendsForForegroundRule() {
        save(rule(TALK, 131));
        foreground(TALK);
        // Two separate handler instances still give a matched DOWN and UP, and the rule is chosen
        // from the front package TALK.
        new DreamPttHandler(svc).onPtt(true);
        new DreamPttHandler(svc).onPtt(false);
        assertEquals(Arrays.asList(TALK + ".DOWN", TALK + ".UP"), sentTo(TALK));
    }

    @Test
    public void mirrorsTargetNotificationAndScrapesContact() {
        Shortcut r = rule(TALK, 131);
        // infoSource 1 makes this rule use notification data, which the first half checks.
        r.infoSource = 1;
        save(r);
        Notification n = new Notification.Builder(app, "c").setContentTitle("Group 1")
                .setContentText("Alice").setOngoing(true).build();
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        e.setPackageName(TALK);
        // The Notification travels as the event's parcelable data; its content text Alice becomes
        // the second value cached for TALK and the text in Bounds.lastNotificationText.
        e.setParcelableData(n);
        svc.onAccessibilityEvent(e);
        assertEquals("Alice", svc.notificationCache.get(TALK).second);
        assertEquals("Alice", Bounds.lastNotificationText);

        // Builds a window whose TALK root has a child with view id contact_name and text Bob, then
        // hands it to the service as its window list.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(TALK);
        AccessibilityNodeInfo name = AccessibilityNodeInfo.obtain();
        name.setViewIdResourceName(TALK + ":id/contact_name");
        name.setText("Bob");
        shadowOf(root).addChild(name);
        AccessibilityWindowInfo w = AccessibilityWindowInfo.obtain();
        shadowOf(w).setRoot(root);
        shadowOf(svc).setWindows(Arrays.asList(w));
        // Bringing TALK to front makes the service read that window, after which Bob is its last
        // floating contact.
        foreground(TALK);
        assertEquals("Bob", svc.lastFloatingContact);
    }
}
