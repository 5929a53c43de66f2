/*
 * Gives each widget collection bound to this RemoteViewsService a new LauncherViewFactory built on
 * the application context.
 */
package com.TALSATIA.ptt.dream;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.ptt.LauncherViewFactory;

public class FrameworkLauncherService extends RemoteViewsService {
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context outlives the service, so the factory does not hold a reference
        // to a short-lived component.
        return new LauncherViewFactory(getApplicationContext());
    }
}
