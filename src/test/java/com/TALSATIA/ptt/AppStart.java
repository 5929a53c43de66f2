package com.TALSATIA.ptt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import actionlibrary.ActionLibraryServer;
import androidx.activity.TaskRunnable;
import app.api.LicenseManager;
import app.feature.FeatureGate;
import app.feature.ServiceHolder;
import com.sun.net.httpserver.HttpServer;
import keystore.AndroidKeyStoreStandIn;
import servers.LicenceServerStandIn;
import servers.UpdateServerStandIn;

/**
 * The start: runs the app on Robolectric the way the phone's launcher does, and shows where it
 * lands. Not part of plain `mvn test`; run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}
 * (add {@code -Dedition=standard|hyt|touch} to set the edition override a user sets in the app,
 * {@code -Dradio=true} to run on the radio).
 *
 * <p>Robolectric creates PttApplication from the manifest and runs its onCreate. This class then
 * starts the licence, update and action-library stand-in servers on 127.0.0.1, points the app's
 * settings at them, resolves the MAIN/LAUNCHER activity, runs it, follows every activity it starts until one stays,
 * prints that screen's texts (and any dialog over it) and writes target/app-start.png.</p>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        // The edition override as a user sets it (the 7-tap switcher writes this same pref).
        String edition = System.getProperty("edition", System.getenv("PTT_EDITION"));
        if (edition != null && !edition.isEmpty()) {
            app.getSharedPreferences("max11_edition_debug", 0).edit()
                    .putString("edition_override", edition).commit();
            System.out.println("Edition override: " + edition);
        }

        // -Dradio=true puts the radio stand-in (stubs/radio) where the device would be.
        if (Boolean.getBoolean("radio")) HytRadio.install(app);

        // The servers the app talks to, on this machine; the app's own settings point at them.
        LicenceServerStandIn licence = new LicenceServerStandIn(0);
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        UpdateServerStandIn updates = new UpdateServerStandIn(0, Files.createTempDirectory("apk").toFile(),
                self.versionCode, self.versionName, "none.apk", "", false);
        HttpServer library = ActionLibraryServer.start(0, Paths.get("stubs/actionlibrary/actions.json"));
        app.getSharedPreferences("com.TALSATIA.ptt.prefs", 0).edit()
                .putString("license_server_url", licence.url())
                .putString("update_server_url", updates.url())
                .putString("action_library_url", "http://127.0.0.1:" + library.getAddress().getPort()
                        + ActionLibraryServer.PATH)
                .commit();
        // The device keystore, then a licence sync now (TaskRunnable kind 5) against the refusing server.
        Security.addProvider(new AndroidKeyStoreStandIn());
        LicenseManager manager = ServiceHolder.INSTANCE.manager;
        new TaskRunnable(5, manager).run();
        CountDownLatch synced = new CountDownLatch(1);
        manager.pollHandler.post(synced::countDown);
        synced.await(20, TimeUnit.SECONDS);
        ServiceHolder.INSTANCE.refreshLicense();
        System.out.println("Licence state: \"" + FeatureGate.license.state + "\", signed " + FeatureGate.license.signed);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }

        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("Dialog:");
            printTexts(dialogRoot);
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // The dialog is its own window: drawn centred over the screen, as it shows.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File png = new File(System.getProperty("buildDir", "target"), "app-start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        licence.stop();
        updates.stop();
        library.stop(0);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
