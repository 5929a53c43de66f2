package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.api.LicenseManager;
import app.feature.ServiceHolder;

import com.TALSATIA.ptt.core.ActivationActivity;
import com.TALSATIA.ptt.core.QrScanActivity;

import java.security.Security;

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

/** The activation page: a scanned binding token goes to the server, which refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceBindTest {
    final Application app = RuntimeEnvironment.getApplication();
    LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        Security.addProvider(new AndroidKeyStoreStandIn());
        server = new LicenceServerStandIn(0);
        app.getSharedPreferences("com.TALSATIA.ptt.prefs", 0).edit()
                .putString("license_server_url", server.url()).commit();
        LicenseManager.instance = null;
        ServiceHolder.INSTANCE.manager = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedTokenRefusedAndShown() throws Exception {
        ActivationActivity act = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        TextView msg = act.findViewById(R.id.tv_msg);
        assertEquals("未绑定", ((TextView) act.findViewById(R.id.tv_reg_state)).getText().toString());

        act.findViewById(R.id.btn_binding).performClick();
        Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"tok\":\"BIND-123\"}"));

        for (int i = 0; i < 400 && !msg.getText().toString().startsWith("绑定失败"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("绑定失败：device not registered", msg.getText().toString());
        assertEquals("绑定失败：device not registered", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", ((TextView) act.findViewById(R.id.tv_reg_state)).getText().toString());
    }
}
