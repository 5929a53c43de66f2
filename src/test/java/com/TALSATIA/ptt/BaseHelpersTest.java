/*
 * Checks the managed-app list that AppUtils keeps, under Robolectric with a plain Application.
 * Packages are registered through the package manager shadow, and apps are added and removed
 * through AppUtils. The list is then read back as strings, with a trailing "*" marking a locked
 * entry, so whole lists compare as one value.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.AppUtils;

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

    /**
     * Registers a bare package with the shadow package manager so that install checks find it; it
     * has no activities or launcher entry.
     */
    private static void install(Application app, String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static ArrayList<String> managed(Application app) {
        ArrayList<String> pkgs = new ArrayList<>();
        // Each rule becomes its target package, with "*" appended when locked, giving strings such
        // as "[com.voistech.weila*, com.a.talk]".
        for (PttRule r : AppUtils.getManagedApps(app)) pkgs.add(r.targetPackage + (r.locked ? "*" : ""));
        return pkgs;
    }

    /** Managed apps: installed presets (locked) then added apps; removing and re-adding a preset. */
    @Test
    public void managedAppsFollowAddAndRemove() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.voistech.weila");
        install(app, "com.a.talk");
        AppUtils.addManagedApp(app, "com.a.talk", "Talk");
        AppUtils.addManagedApp(app, "com.not.installed", "None");
        // com.voistech.weila is listed and locked without ever being added, and it comes first;
        // com.not.installed was added but is absent, so uninstalled apps are left out.
        assertEquals("[com.voistech.weila*, com.a.talk]", managed(app).toString());

        AppUtils.removeManagedApp(app, "com.voistech.weila");
        AppUtils.removeManagedApp(app, "com.a.talk");
        assertEquals("[]", managed(app).toString());
        // Removing a preset is recorded among the removed presets, and the custom list still holds
        // one entry while the managed list is empty.
        assertTrue(AppUtils.getRemovedPresets(app).contains("com.voistech.weila"));
        assertEquals(1, AppUtils.getCustomApps(app).size());

        // Adding a removed preset again brings it back locked.
        AppUtils.addManagedApp(app, "com.voistech.weila", "Weila");
        assertEquals("[com.voistech.weila*]", managed(app).toString());
    }
}
