package app.ptt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.ui.HytPttBridge;

/**
 * Service connections by kind: 1 the PoC call service ({@link PocCallController}), 2 the
 * third-party call manager ({@link HytPttBridge}). As a Runnable, kind 1 is the VoIP keepalive.
 */
public final class ServiceConnectionDispatcher implements ServiceConnection, Runnable {
    /** Keepalive interval of the VoIP gate. */
    public static final long KEEPALIVE_MS = 5000L;

    public final int kind;
    public final Object target;

    public ServiceConnectionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (kind == 2) {
            HytPttBridge bridge = (HytPttBridge) target;
            bridge.bound = true;
            bridge.binder = service;
            bridge.appendLog("onServiceConnected " + name);
            // The physical PTT is requested as soon as the manager is there.
            bridge.requestPhysical();
        } else {
            ((PocCallController) target).onConnected(service);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        if (kind == 2) {
            HytPttBridge bridge = (HytPttBridge) target;
            bridge.binder = null;
            bridge.appendLog("onServiceDisconnected " + name);
        } else {
            PocCallController voip = (PocCallController) target;
            voip.ready = false;
            voip.binder = null;
            voip.voipService = null;
            voip.cardService = null;
            voip.log("onServiceDisconnected");
        }
    }

    /** VoIP keepalive: reopens the gate every 5 s while keepaliveRunning. */
    @Override
    public final void run() {
        PocCallController voip = (PocCallController) target;
        if (!voip.keepaliveRunning) return;
        if (voip.voipService != null) voip.openVoipGate();
        voip.handler.postDelayed(this, KEEPALIVE_MS);
    }
}
