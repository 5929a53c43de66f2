/*
 * Drives the HYT console activity on Robolectric against a RadioStandIn that setUp installs
 * through HytRadio before each test. Tests feed in ROM key broadcasts, side-key presses and PTT
 * presses from the call service. They then check what the console broadcasts or starts and what it
 * sets on the radio: registered keys, LED colours and call-service flags. Helpers save a single
 * forwarding rule for POC through RuleManager, install POC as a launchable managed app, and filter
 * sent broadcasts by package. After each input the main looper is drained with idle(), so
 * receivers and posted work have run before anything is asserted.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.AppUtils;
import android.widget.GridView;

import app.ptt.DreamSdkHelper;
import app.rule.MappingProfile;
import app.ui.Bounds;
import app.ui.HytPttBridge;
import app.ui.RuleManager;

import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.dream.HytThirdPartyPongReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import radio.RadioStandIn;

/** The HYT console on a radio (the stand-in from stubs/radio, put in place by HytRadio). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HytMainTest {
    /**
     * Package that the rules and managed-app entries target; it is only installed when managePoc
     * runs.
     */
    static final String POC = "com.example.poc";

    Application app;
    RadioStandIn radio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new radio is wired in before any activity starts, so the console of each test talks to
        // this instance.
        radio = HytRadio.install(app);
    }

    HytMainActivity start() {
        // setup() runs create, start and resume; the idle that follows lets work posted during
        // startup, such as key registration and LED setup, finish.
        HytMainActivity a = Robolectric.buildActivity(HytMainActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Broadcasts and Handler posts are queued on the main looper under Robolectric and only
        // run when it is drained.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MappingProfile saveRule() {
        MappingProfile rule = new MappingProfile();
        rule.targetPackage = POC;
        rule.actionDown = POC + ".DOWN";
        rule.actionUp = POC + ".UP";
        ArrayList<MappingProfile> rules = new ArrayList<>();
        rules.add(rule);
        // Replaces the stored HYT rules with a list holding only this rule; callers that change
        // the returned object save again so the change is stored.
        RuleManager.saveHytRules(app, rules);
        return rule;
    }

    /** Installs POC with a launcher activity and adds it to the console's managed apps. */
    void managePoc() {
        PackageInfo info = new PackageInfo();
        info.packageName = POC;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = POC;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The MAIN/LAUNCHER filter lets POC resolve to a launchable activity, so tests can expect
        // its package on started intents.
        ComponentName main = new ComponentName(POC, POC + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        AppUtils.addManagedApp(app, POC, "PoC");
    }

    /**
     * Keeps only broadcasts sent explicitly to pkg, in send order, so index 0 is the first one
     * sent; broadcasts without a package are skipped.
     */
    List<Intent> sentTo(String pkg) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (pkg.equals(i.getPackage())) out.add(i);
        }
        return out;
    }

    void romKey(int romKey, int operation) {
        // Operation 1 is used as press and 0 as release, and key 90 is used as the PTT key, so a
        // press then a release is expected to give PTT_DOWN then PTT_UP.
        app.sendBroadcast(new Intent("dream.action.KEYEVENT_NOTIFY_TO_KEYGUARD")
                .putExtra("key_value", romKey).putExtra("key_operation", operation));
        idle();
    }

    @Test
    public void radioPttKeyReachesKeyMapTargetAsBroadcasts() {
        HytMainActivity a = start();
        assertTrue(a.deviceText.getText().toString().endsWith("v4.7"));
        romKey(90, 1);
        romKey(90, 0);
        // With no rule saved, the PTT key still reaches com.boptt.main as a down and up pair.
        List<Intent> sent = sentTo("com.boptt.main");
        assertEquals(2, sent.size());
        assertEquals("android.intent.action.PTT_DOWN", sent.get(0).getAction());
        assertEquals("android.intent.action.PTT_UP", sent.get(1).getAction());
    }

    @Test
    public void pocPttBringsRuleTargetToFrontAndLedFollowsTalking() throws Exception {
        MappingProfile rule = saveRule();
        rule.txLed.left = 2;
        rule.idleLed.left = 3;
        rule.bringToFront = true;
        // saveRule already stored the rule before these field changes, so it is saved again.
        ArrayList<MappingProfile> rules = new ArrayList<>();
        rules.add(rule);
        RuleManager.saveHytRules(app, rules);
        managePoc();
        HytMainActivity a = start();
        // The rule's left LED values land in ledColor[1]: the idle colour 3 is set at startup,
        // colour 2 is set while talking, and 3 returns on release.
        assertEquals(3, radio.common().ledColor[1]);

        assertTrue(radio.callService.pressPtt(true));
        assertTrue(a.talking);
        assertEquals(POC, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(2, radio.common().ledColor[1]);
        assertTrue(radio.callService.pressPtt(false));
        assertEquals(3, radio.common().ledColor[1]);

        // The rule's own action strings are broadcast to POC in press order.
        List<Intent> sent = sentTo(POC);
        assertEquals(POC + ".DOWN", sent.get(0).getAction());
        assertEquals(POC + ".UP", sent.get(1).getAction());
    }

    @Test
    public void sideKeyRunsItsFunction() {
        MappingProfile rule = saveRule();
        rule.shortcutEnabled = true;
        rule.shortcutSk2 = -1; // side key 1004: framework on/off
        ArrayList<MappingProfile> rules = new ArrayList<>();
        rules.add(rule);
        RuleManager.saveHytRules(app, rules);
        HytMainActivity a = start();

        // The first press turns the framework off: the flag, the switch and the saved preference
        // all go false, and a PTT key press then sends nothing to POC.
        RadioStandIn.sideKey(app, 1004, true);
        idle();
        assertFalse(a.frameworkEnabled);
        assertFalse(a.masterSwitch.isChecked());
        assertFalse(app.getSharedPreferences("hyt_framework", 0).getBoolean("framework_enabled", true));
        romKey(90, 1);
        assertTrue(sentTo(POC).isEmpty());

        RadioStandIn.sideKey(app, 1004, false);
        RadioStandIn.sideKey(app, 1004, true);             // the second press turns it on again
        idle();
        assertTrue(a.frameworkEnabled);
        assertTrue(a.masterSwitch.isChecked());
        // Turning the framework back on registers key 90 with the radio again, so the next PTT
        // press reaches POC's DOWN action.
        assertTrue(radio.common().registeredKeys.contains(90));
        romKey(90, 1);
        assertEquals(POC + ".DOWN", sentTo(POC).get(0).getAction());
    }

    @Test
    public void frameworkDisableUndoesItsParts() {
        // The controller is kept so that the activity can be stopped and destroyed later in the
        // test.
        ActivityController<HytMainActivity> console = Robolectric.buildActivity(HytMainActivity.class).setup();
        HytMainActivity a = console.get();
        idle();
        // When the console is on after startup, key 90 is registered, the third-party key flag is
        // 1, voipOpen and nbPttDisabled are set, and pocState is 1.
        assertTrue(radio.common().registeredKeys.contains(90));
        assertEquals(1, radio.common().keyAvailableForThirdParty);
        assertTrue(radio.callService.voipOpen);
        assertTrue(radio.callService.nbPttDisabled);
        assertEquals(1, DreamSdkHelper.pocState);

        // Unchecking the switch undoes every one of those parts, clears both LED entries, and
        // stops PTT broadcasts to com.boptt.main.
        a.masterSwitch.setChecked(false);
        idle();
        assertTrue(radio.common().registeredKeys.isEmpty());
        assertFalse(radio.callService.voipOpen);
        assertFalse(radio.callService.nbPttDisabled);
        assertEquals(0, DreamSdkHelper.pocState);
        assertEquals(0, radio.common().ledColor[0] + radio.common().ledColor[1]);
        romKey(90, 1);
        assertTrue(sentTo("com.boptt.main").isEmpty());

        console.pause().stop().destroy();
        HytMainActivity reopened = start();              // the saved switch state survives a restart
        assertFalse(reopened.masterSwitch.isChecked());
        assertTrue(radio.common().registeredKeys.isEmpty());
        reopened.masterSwitch.setChecked(true);          // enabled again: each key goes out once
        idle();
        romKey(90, 1);
        assertEquals(1, sentTo("com.boptt.main").size());
    }

    @Test
    public void gridTapLaunchesManagedAppOrOffersRule() {
        managePoc();
        HytMainActivity a = start();
        GridView grid = a.findViewById(R.id.gv_poc_apps);
        // The single managed app, POC, is the only grid item.
        assertEquals(1, grid.getAdapter().getCount());

        // With no rule for POC, a tap opens the offer dialog and starts nothing.
        grid.performItemClick(null, 0, 0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要创建转发规则", shadowOf(offer).getTitle().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Once a rule exists, the same tap launches POC and makes that rule Bounds.currentRule.
        saveRule();
        grid.performItemClick(null, 0, 0);
        Intent launched = shadowOf(a).getNextStartedActivity();
        assertEquals(POC, launched.getComponent().getPackageName());
        assertEquals(POC, Bounds.currentRule.targetPackage);
    }

    @Test
    public void gridLongPressRemovesAppFromFramework() {
        managePoc();
        HytMainActivity a = start();
        GridView grid = a.findViewById(R.id.gv_poc_apps);
        MappingProfile rule = saveRule();
        rule.enabled = false;
        // The rule is stored disabled to show that the edit entry still opens it.
        RuleManager.saveHytRules(app, new ArrayList<>(List.of(rule)));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // edit opens the disabled rule
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The edit intent names the existing rule by profileId and marks it as not new.
        assertEquals(rule.profileId, edit.getStringExtra("rule_id"));
        assertFalse(edit.getBooleanExtra("is_new", true));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Only two entries appear because POC is not running; entry 1 removes the app from both
        // the grid and the managed list.
        assertEquals(2, shadowOf(menu).getItems().length); // edit, remove (not running)
        shadowOf(menu).clickOnItem(1);
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(AppUtils.getManagedApps(app).isEmpty());
    }

    @Test
    public void pingIsAnsweredWithPong() {
        // Sent without starting the console; the reply must be a PONG broadcast whose PONG_USER_ID
        // is this app's package name.
        app.sendBroadcast(new Intent("android.intent.action.THIRD_PARTY_PING"));
        idle();
        boolean pong = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            pong |= "android.intent.action.THIRD_PARTY_PONG".equals(i.getAction())
                    && app.getPackageName().equals(i.getStringExtra("PONG_USER_ID"));
        }
        assertTrue(pong);
    }
    @Test
    public void statusBroadcastBecomesCardText() {
        HytMainActivity a = start();
        app.sendBroadcast(new Intent("com.TALSATIA.ptt.DEBUG_NOTIFY")
                .putExtra("title", "Alpha").putExtra("text", "频道:12 ｜ 组：B"));
        idle();
        // The title "Alpha" gains the number after the first colon in the text, giving "Alpha 12",
        // and the text after the second colon, "B", becomes the subtitle.
        assertEquals("Alpha 12", a.displayTitle);
        assertEquals("B", a.displaySubtitle);
    }

    /** Destroyed while on, the console stops its rearm loop and heartbeat and gives the keys back. */
    @Test
    public void destroyedConsoleReleasesKeysAndHeartbeat() {
        ActivityController<HytMainActivity> console = Robolectric.buildActivity(HytMainActivity.class).setup();
        idle();
        assertTrue(radio.common().registeredKeys.contains(90));
        console.pause().stop().destroy();
        // Advancing the clock by five seconds lets any delayed work run, so keys that are still
        // empty show that nothing registered them again after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(radio.common().registeredKeys.isEmpty());
        assertFalse(HytThirdPartyPongReceiver.heartbeatRunning);
    }

    /** A bridge built from strings has no binder or Context: the request fails quietly. */
    @Test
    public void stringBridgeFailsQuietly() {
        // All four arguments are plain strings; the test passes as long as neither call throws.
        HytPttBridge bridge = new HytPttBridge("context", "binder", "callback", "token");
        bridge.requestPhysical();
        bridge.releasePhysical();
    }

    @Test
    public void testPanelMonitorsRadioSideKeys() {
        ActivityController<DreamSdkSettingsActivity> screen = Robolectric.buildActivity(DreamSdkSettingsActivity.class).setup();
        DreamSdkSettingsActivity panel = screen.get();
        panel.startKeyMonitor();
        // Key monitoring is expected to resume with the screen, and side key 0x3e9 is then shown
        // in upper-case hex as "0x3E9" followed by the press marker.
        screen.pause().resume();                         // monitoring comes back with the screen
        RadioStandIn.sideKey(app, 0x3e9, true);
        idle();
        assertTrue(panel.keyStatusView.getText().toString().contains("0x3E9 按下"));
    }
}
