package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.d_2;

import app.ptt.PttRule;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHelpersTest {

    private static void install(Application app, String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static ArrayList<String> managed(Application app) {
        ArrayList<String> pkgs = new ArrayList<>();
        for (PttRule r : d_2.j(app)) pkgs.add(r.targetPackage + (r.locked ? "*" : ""));
        return pkgs;
    }

    /** Managed apps: installed presets (locked) then added apps; removing and re-adding a preset. */
    @Test
    public void managedAppsFollowAddAndRemove() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.voistech.weila");
        install(app, "com.a.talk");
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
}
