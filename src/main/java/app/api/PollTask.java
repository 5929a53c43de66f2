/*
 * Runnable posted to the license manager's poll handler: mode 1 runs one sync, and mode 0 is the
 * periodic tick that posts a mode 1 task and schedules the next tick.
 */
package app.api;

import android.os.Handler;

public final class PollTask implements Runnable {
    public final int mode;
    public final LicenseManager owner;

    public PollTask(LicenseManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        LicenseManager mgr = this.owner;
        switch (mode) {
            case 0: {
                // Periodic tick: sync now and schedule the next tick.
                Handler h = mgr.pollHandler;
                PollTask self = new PollTask(mgr, 1);
                h.post(self);
                mgr.schedulePoll();
                break;
            }
            // Any mode other than 0 runs a sync.
            default:
                mgr.sync();
                break;
        }
    }
}
