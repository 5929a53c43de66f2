package app.feature;

import android.content.Context;

import app.ptt.DspKeyManager;

import com.TALSATIA.ptt.core.ActivationActivity;
import com.TALSATIA.ptt.dream.HytThirdPartyPongReceiver;

/**
 * A task that reposts itself on its owner's handler. kind picks the owner:
 * 0 ActivationActivity (redraw the licence state), 2 DspKeyManager (re-register the keys),
 * 4 application Context (third-party PONG heartbeat).
 */
public final class PeriodicTask implements Runnable {
    /** Activation page redraw interval. */
    private static final long ACTIVATION_REFRESH_MS = 5000L;
    /** DspKeyManager.REARM_INTERVAL_MS. */
    private static final long REARM_INTERVAL_MS = 2000L;
    private static final long HEARTBEAT_INTERVAL_MS = 5000L;

    public final int kind;
    public final Object owner;

    public PeriodicTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ActivationActivity activity = (ActivationActivity) owner;
                ServiceHolder.INSTANCE.refreshLicense();
                activity.updateStatusViews();
                activity.handler.postDelayed(this, ACTIVATION_REFRESH_MS);
                break;
            }
            case 2: {
                DspKeyManager manager = (DspKeyManager) owner;
                // arm() sets rearmScheduled; clearing it ends the loop.
                if (!manager.rearmScheduled) return;
                manager.registerKeys();
                manager.rearmTicks++;
                manager.handler.postDelayed(this, REARM_INTERVAL_MS);
                break;
            }
            case 4: {
                Context ctx = (Context) owner;
                // Cleared under the receiver's class lock to stop the heartbeat.
                if (!HytThirdPartyPongReceiver.heartbeatRunning) return;
                HytThirdPartyPongReceiver.sendPong(ctx, "heartbeat");
                HytThirdPartyPongReceiver.mainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
                break;
            }
            default:
                break;
        }
    }
}
