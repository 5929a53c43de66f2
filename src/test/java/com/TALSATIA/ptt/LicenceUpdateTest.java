/*
 * Runs the upgrade page's version check and download against UpdateServerStandIn, which is told
 * the latest version code, name, file and notes. check starts the server, stores its URL in the
 * app's prefs, builds HytAppUpgradeActivity and taps its button once. click waits until the work
 * that tap started is over. When the server's code is newer, the first tap relabels the button; a
 * second tap then downloads the file and opens a PackageInstaller session.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.TALSATIA.ptt.dream.HytAppUpgradeActivity;

import java.io.File;
import java.nio.file.Files;

import servers.UpdateServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upgrade page's check against the update stand-in (this build is version 10024). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceUpdateTest {
    final Application app = RuntimeEnvironment.getApplication();
    UpdateServerStandIn server;

    @After
    public void tearDown() {
        // Every test calls check, which assigns server, before this runs.
        server.stop();
    }

    HytAppUpgradeActivity check(int latestCode, String latestName) throws Exception {
        // The server gets the cache directory and the file name app.apk.
        // newerVersionOfferedAndInstalled writes the package there before calling check.
        server = new UpdateServerStandIn(0, app.getCacheDir(), latestCode, latestName, "app.apk", "修复若干问题", false);
        // Stored before the activity is built, so its check uses this server.
        app.getSharedPreferences("com.TALSATIA.ptt.prefs", 0).edit()
                .putString("update_server_url", server.url()).commit();
        HytAppUpgradeActivity act = Robolectric.buildActivity(HytAppUpgradeActivity.class).setup().get();
        click(act);
        return act;
    }

    static void click(HytAppUpgradeActivity act) throws InterruptedException {
        act.checkUpdateButton.performClick();
        // The button is disabled while a check or download runs. The loop waits up to 400 × 50 ms
        // = 20 s, idling the main looper so the posted result reaches the views.
        for (int i = 0; i < 400 && !act.checkUpdateButton.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A newer version is offered; the second tap downloads it and hands it to the installer. */
    @Test
    public void newerVersionOfferedAndInstalled() throws Exception {
        // Four bytes that begin a ZIP local header, the container an APK uses. They are all that
        // the download and installer steps here need.
        Files.write(new File(app.getCacheDir(), "app.apk").toPath(), new byte[]{'P', 'K', 3, 4});
        // 10100 is above the build's 10024, so the update is offered.
        HytAppUpgradeActivity act = check(10100, "2.11.0");
        assertEquals("下载并安装", act.checkUpdateButton.getText().toString());
        assertEquals("发现新版本 2.11.0\n修复若干问题", act.updateInfoView.getText().toString());

        click(act);
        assertEquals("安装包已下载", act.updateInfoView.getText().toString());
        // The downloaded file is handed to the installer as exactly one session.
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void sameVersionNotOffered() throws Exception {
        // Equal codes, both 10024, count as up to date, so the button keeps its check label.
        HytAppUpgradeActivity act = check(10024, "2.10.24");
        assertEquals("检查更新", act.checkUpdateButton.getText().toString());
        assertEquals("当前已是最新版本（2.10.24）", act.updateInfoView.getText().toString());
    }
}
