/*
 * Checks the licence path against LicenceServerStandIn, which refuses: the feature gate stays
 * closed after a sync, and the activation page reports the refused binding. setUp stores the
 * server URL in the app's prefs and clears the static LicenseManager instance, the holder's
 * manager and FeatureGate.license, so each test starts unlicensed and builds its own manager.
 * tearDown stops the server. Background work is awaited in one of two ways: by posting a marker on
 * the manager's poll handler, or by polling a view's text while idling the main looper.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.api.LicenseManager;
import app.api.LicenseState;
import app.feature.Feature;
import app.feature.FeatureGate;
import app.feature.ServiceHolder;

import com.TALSATIA.ptt.core.ActivationActivity;
import com.TALSATIA.ptt.core.QrScanActivity;

import java.security.Security;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import keystore.AndroidKeyStoreStandIn;
import servers.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The licence manager and the activation page against the refusing stand-in server, and the feature gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceGateTest {
    final Application app = RuntimeEnvironment.getApplication();
    LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Registers AndroidKeyStoreStandIn as a security provider before any licence code runs, so
        // that the licence code's key store requests find a provider.
        Security.addProvider(new AndroidKeyStoreStandIn());
        server = new LicenceServerStandIn(0);
        // The URL is stored before any manager is built, so the manager made in a test talks to
        // this server.
        app.getSharedPreferences("com.TALSATIA.ptt.prefs", 0).edit()
                .putString("license_server_url", server.url()).commit();
        // These statics outlive a single test. Clearing them keeps one test's manager or licence
        // state from reaching the next.
        LicenseManager.instance = null;
        ServiceHolder.INSTANCE.manager = null;
        FeatureGate.license = LicenseState.empty();
    }

    @After
    public void tearDown() {
        // setUp runs before every test, so each test gets its own server, and that server is
        // stopped here.
        server.stop();
    }

    /** Refused by the server, the app stays unlicensed: every licensed feature is refused, with a prompt where asked. */
    @Test
    public void refusedServerLeavesAppUnlicensed() throws Exception {
        // init fills ServiceHolder.INSTANCE.manager, whose pollHandler the next lines use.
        ServiceHolder.INSTANCE.init(app);
        CountDownLatch synced = new CountDownLatch(1);
        // A handler runs messages in the order they were posted, so this marker runs after
        // anything already queued on pollHandler. The latch opening means that work is done; the
        // wait is bounded at 20 s.
        ServiceHolder.INSTANCE.manager.pollHandler.post(synced::countDown);
        assertTrue(synced.await(20, TimeUnit.SECONDS));

        assertFalse(FeatureGate.isFeatureEnabled(Feature.POC_CARD));
        // requireFeature returns false and also posts a toast naming the feature, which appears
        // once the main looper is idled.
        assertFalse(FeatureGate.requireFeature(app, Feature.TTS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先激活「语音播报」功能", ShadowToast.getTextOfLatestToast());
        // A refused sync leaves no device id stored.
        assertEquals("", ServiceHolder.INSTANCE.manager.prefs().getString("device_id", ""));
    }

    /** A state not verified from a signed token grants nothing, whatever bits and state it claims. */
    @Test
    public void unsignedStateGrantsNothing() {
        // Assigned directly, without passing through the verifier, so isFeatureEnabled has to
        // refuse it on that ground alone.
        FeatureGate.license = new LicenseState("dev-1", -1L, "active", 0, "", 0, 1, false, "", true, "");
        assertFalse(FeatureGate.isFeatureEnabled(Feature.TTS));
    }

    /** The activation page: a scanned binding token goes to the server, which refuses it. */
    @Test
    public void scannedTokenRefusedAndShown() throws Exception {
        ActivationActivity act = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        TextView msg = act.findViewById(R.id.tv_msg);
        assertEquals("未绑定", ((TextView) act.findViewById(R.id.tv_reg_state)).getText().toString());

        act.findViewById(R.id.btn_binding).performClick();
        // The binding button launches QrScanActivity for a result. That request is answered with a
        // JSON scan result carrying the token.
        Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"tok\":\"BIND-123\"}"));

        // Waits up to 400 × 50 ms = 20 s, idling the main looper each round so the reply posted
        // back reaches the view, and stops early once the failure text appears.
        for (int i = 0; i < 400 && !msg.getText().toString().startsWith("绑定失败"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's message follows the failure prefix both in the text view and in a toast,
        // and the registration state is unchanged.
        assertEquals("绑定失败：device not registered", msg.getText().toString());
        assertEquals("绑定失败：device not registered", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", ((TextView) act.findViewById(R.id.tv_reg_state)).getText().toString());
    }
}
