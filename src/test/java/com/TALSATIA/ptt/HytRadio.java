package com.TALSATIA.ptt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowApplication;

import app.ptt.DreamSdkHelper;
import radio.RadioStandIn;

/**
 * Puts the radio stand-in (stubs/radio) where the device would be, through Robolectric's shadows:
 * the "dsp_service" system service, the com.hytera.call package and its two bound services. Then
 * starts the DreamSDK again, as PttApplication does, so it finds the radio.
 */
public final class HytRadio {
    private HytRadio() {
    }

    public static RadioStandIn install(Application app) {
        RadioStandIn radio = new RadioStandIn();
        ShadowApplication shadow = shadowOf(app);
        shadow.setSystemService("dsp_service", radio.dsp);

        PackageInfo call = new PackageInfo();
        call.packageName = RadioStandIn.CALL_PACKAGE;
        call.applicationInfo = new ApplicationInfo();
        call.applicationInfo.packageName = RadioStandIn.CALL_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(call);

        Intent callService = new Intent("com.hytera.service.HYTERA_CALL_SERVICE").setPackage(RadioStandIn.CALL_PACKAGE);
        shadow.setComponentNameAndServiceForBindServiceForIntent(callService,
                new ComponentName(RadioStandIn.CALL_PACKAGE, "com.hytera.call.CallService"), radio.callService);
        Intent manager = new Intent("com.hytera.service.3RD_PARTY_CALL_MANAGER_SERVICE")
                .setClassName(RadioStandIn.CALL_PACKAGE, "com.hytera.call.module.base.call.tpservice.TPCallService");
        shadow.setComponentNameAndServiceForBindServiceForIntent(manager, manager.getComponent(), radio.callManager);

        DreamSdkHelper.init(app);
        return radio;
    }
}
