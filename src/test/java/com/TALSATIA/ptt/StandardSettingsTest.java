package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.DebugLog;
import app.ui.RuleManager;
import app.ui.Shortcut;

import com.TALSATIA.ptt.dream.HytMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StandardSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootAutostartSwitchIsSaved() {
        // The expectation is taken from the value read before the click, so the test holds
        // whatever the default autostart setting is.
        SystemSettingsActivity screen = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        boolean before = PttPreferences.isBootAutostartEnabled(app);
        screen.findViewById(R.id.sw_boot_autostart).performClick();
        assertEquals(!before, PttPreferences.isBootAutostartEnabled(app));
    }

    /** With the overlay permission each row turns its overlay on, saves it and starts its service. */
    @Test
    public void displaySwitchesAreSavedAndStartOverlays() {
        // Must be set before the screen is built and clicked; without it a row opens the
        // permission page instead, as a later test checks.
        ShadowSettings.setCanDrawOverlays(true);
        // Drops services the application started at launch, so the next started service is the one
        // the row click starts.
        shadowOf(app).clearStartedServices();
        DisplaySettingsActivity screen = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        screen.findViewById(R.id.item_navbar).performClick();
        assertTrue(PttPreferences.isVirtualNavBarEnabled(app));
        assertTrue(screen.navBarSwitch.isChecked());
        assertEquals(NavBallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        screen.findViewById(R.id.item_virtual_ptt).performClick();
        assertTrue(PttPreferences.isVirtualPttEnabled(app));
        assertTrue(screen.virtualPttSwitch.isChecked());
        assertEquals(VirtualPttService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).clearStartedServices();             // a later start brings both back
        // Building MainActivity must restart every overlay whose preference is on. The loop drains
        // the whole queue, because other services may be started first, so the order is not
        // asserted.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns and gives null once the queue is
        // empty, which ends the loop.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(NavBallService.class.getName()));
        assertTrue(started.contains(VirtualPttService.class.getName()));
    }

    /** The app picked for the forward target is stored and shown. */
    @Test
    public void keySettingsStoresPickedTarget() {
        KeySettingsActivity screen = Robolectric.buildActivity(KeySettingsActivity.class).setup().get();
        // The button starts AppPickerActivity for a result; receiveResult then hands back a
        // package and label the way the picker would.
        screen.findViewById(R.id.btn_select_app).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AppPickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putExtra("package_name", "com.example.talk").putExtra("app_name", "Talk"));
        assertEquals("com.example.talk", PttPreferences.getTargetAppPackage(app));
        // The shown text is the label, a newline, then the package.
        assertEquals("Talk\ncom.example.talk", screen.targetAppView.getText().toString());
    }

    /** Without the permission nothing is saved and the overlay settings page opens. */
    @Test
    public void displaySwitchWithoutOverlayPermission() {
        // With the permission denied, the click must neither save the preference nor tick the
        // switch, only open the system overlay-permission page.
        ShadowSettings.setCanDrawOverlays(false);
        DisplaySettingsActivity screen = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        screen.findViewById(R.id.item_virtual_ptt).performClick();
        assertFalse(PttPreferences.isVirtualPttEnabled(app));
        assertFalse(screen.virtualPttSwitch.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void hytEditionHidesPocCardAndVirtualPttRows() {
        // The hyt override alone decides the edition here, so no radio is installed for this test.
        app.getSharedPreferences("max11_edition_debug", 0).edit().putString("edition_override", "hyt").commit();
        DisplaySettingsActivity screen = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.item_poc_card).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.item_virtual_ptt).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_navbar).getVisibility());
    }

    @Test
    public void logViewerEmptyThenFilled() {
        // DebugLog is a singleton, so its entries are cleared first for the empty-log text to
        // appear when the viewer is built.
        DebugLog.getInstance().entries.clear();
        LogViewerActivity viewer = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        TextView content = viewer.findViewById(R.id.tv_log_content);
        assertEquals(app.getString(R.string.no_log_data), content.getText().toString());
        DebugLog log = DebugLog.getInstance();
        // The test sets context and enabled directly on the singleton before logging, then reads
        // the viewer text again only after the refresh click.
        log.context = app;
        log.enabled = true;
        // The key code 228 and the label PTT are passed; the viewer text is expected to contain
        // "PTT DOWN".
        log.logKeyDown(228, "PTT");
        viewer.findViewById(R.id.btn_refresh_log).performClick();
        assertTrue(content.getText().toString().contains("PTT DOWN"));
    }

    /**
     * Pressing the virtual PTT button reaches the console's PTT handling; releasing ends it. With
     * no console (standard edition) the press goes to the accessibility service's PTT handler.
     */
    @Test
    public void virtualPttPressReachesHandler() {
        ShadowSettings.setCanDrawOverlays(true);
        // The console is built in the touch edition and kept alive, so the overlay press has a
        // console to reach.
        Intent touch = new Intent(app, HytMainActivity.class).putExtra("touch_edition", true);
        ActivityController<HytMainActivity> console = Robolectric.buildActivity(HytMainActivity.class, touch).setup();
        // startCommand(0, 1) passes no flags and start id 1, which runs onStartCommand so that
        // overlayView exists.
        VirtualPttService service = Robolectric.buildService(VirtualPttService.class).create().startCommand(0, 1).get();
        long t = SystemClock.uptimeMillis();
        service.overlayView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(console.get().talking);
        // Same downTime as the press and an eventTime 50 ms later, so this is the matching
        // release.
        service.overlayView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(console.get().talking);

        // Destroying the console takes it out of the route, so the next press must go to the
        // accessibility service instead.
        console.destroy();
        Shortcut rule = new Shortcut();
        rule.targetPackage = "com.example.talk";
        rule.pttActionDown = "talk.DOWN";
        // One rule for the target package whose press action is talk.DOWN; the press should
        // broadcast that action, addressed to that package.
        RuleManager.savePttRules(app, new ArrayList<>(List.of(rule)));
        PTTAccessibilityService svc = Robolectric.setupService(PTTAccessibilityService.class);
        // onServiceConnected is called by hand, and currentPackage is set directly so the service
        // treats the rule's app as the one in front.
        svc.onServiceConnected();
        svc.currentPackage = rule.targetPackage;
        // eventTime t+90 comes after the release at t+50, so this is a new press.
        service.overlayView.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Takes the last broadcast, because earlier ones may have been sent while the console and
        // services were set up.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("talk.DOWN", sent.getAction());
        assertEquals(rule.targetPackage, sent.getPackage());
    }

    /** A tap on the nav ball opens its panel; HOME without the accessibility service opens the launcher. */
    @Test
    public void navBallTapAndHome() {
        ShadowSettings.setCanDrawOverlays(true);
        // Clearing the static instance makes HOME take the path that needs no accessibility
        // service.
        PTTAccessibilityService.instance = null;
        NavBallService ball = Robolectric.buildService(NavBallService.class).create().startCommand(0, 1).get();
        View dot = ball.navBallView.findViewById(R.id.nav_ball);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap, which has to open the
        // panel.
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, ball.navPanel.getVisibility());
        // HOME must start an intent with CATEGORY_HOME and also close the panel again.
        ball.navBallView.findViewById(R.id.nav_home).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(ball.panelOpen);
    }
}
