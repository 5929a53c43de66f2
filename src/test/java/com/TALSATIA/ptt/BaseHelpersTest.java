package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.d_2;
import android.view.MotionEvent;

import app.ptt.PttRule;
import app.rule.MappingProfile;
import app.ui.RuleManager;

import com.TALSATIA.ptt.dream.HytMainActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHelpersTest {

    private static void install(Application app, String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static ArrayList<String> managed(Application app) {
        ArrayList<String> pkgs = new ArrayList<>();
        for (PttRule r : d_2.j(app)) pkgs.add(r.targetPackage + (r.locked ? "*" : ""));
        return pkgs;
    }

    /** An installed app shows its label; a missing one shows its package name and is not installed. */
    @Test
    public void labelFallsBackToPackageName() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.a.talk", "Talk");
        assertEquals("Talk", d_2.i(app, "com.a.talk"));
        assertTrue(d_2.q(app, "com.a.talk"));
        assertEquals("com.gone", d_2.i(app, "com.gone"));
        assertFalse(d_2.q(app, "com.gone"));
    }

    /** Managed apps: installed presets (locked) then added apps; removing and re-adding a preset. */
    @Test
    public void managedAppsFollowAddAndRemove() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.voistech.weila", "Weila");
        install(app, "com.a.talk", "Talk");
        d_2.w(app, "com.a.talk", "Talk");
        d_2.w(app, "com.not.installed", "None");
        assertEquals("[com.voistech.weila*, com.a.talk]", managed(app).toString());

        d_2.x(app, "com.voistech.weila");
        d_2.x(app, "com.a.talk");
        assertEquals("[]", managed(app).toString());
        assertTrue(d_2.r(app).contains("com.voistech.weila"));
        assertEquals(1, d_2.s(app).size());

        d_2.w(app, "com.voistech.weila", "Weila");
        assertEquals("[com.voistech.weila*]", managed(app).toString());
    }

    /** Touch edition: pressing and releasing the virtual PTT overlay sends the rule's actions. */
    @Test
    public void virtualPttPressReachesRuleTarget() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("max11_edition_debug", 0).edit().putString("edition_override", "touch").commit();
        MappingProfile rule = new MappingProfile();
        rule.targetPackage = "com.a.talk";
        rule.actionDown = "talk.DOWN";
        rule.actionUp = "talk.UP";
        ArrayList<MappingProfile> rules = new ArrayList<>();
        rules.add(rule);
        RuleManager.saveHytRules(app, rules);
        Robolectric.buildActivity(HytMainActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(true);
        VirtualPttService ptt = Robolectric.buildService(VirtualPttService.class).create().startCommand(0, 1).get();

        ptt.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ptt.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.a.talk".equals(i.getPackage())) sent.add(i.getAction());
        }
        assertEquals("[talk.DOWN, talk.UP]", sent.toString());
    }
}
