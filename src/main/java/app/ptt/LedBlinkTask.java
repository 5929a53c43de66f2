/*
 * Runs a repeating on/off light pattern on the given handler. Each run either flashes the
 * configured colors or switches both lights off, then reposts itself with a delay taken from the
 * two duration tables. The chain ends when cancelled is set or when the weakly held LedController
 * has been collected.
 */
package app.ptt;

import android.os.Handler;

import java.lang.ref.WeakReference;

public final class LedBlinkTask implements Runnable {
    /**
     * Weak, so a task still sitting in the queue does not keep the controller alive.
     */
    public final WeakReference controllerRef;
    public final int primaryColor;
    public final Handler handler;
    public final int secondaryColor;
    /**
     * Parallel six-entry tables: on-times rise to 640 ms and fall again while off-times do the
     * opposite, and the pattern repeats every 12 steps.
     */
    public static final int[] onDurations = new int[]{
            120, 220, 420, 640, 420, 220};
    public static final int[] offDurations = new int[]{
            520, 420, 280, 120, 280, 420};
    public int step;
    /**
     * volatile so a cancel made on another thread is seen. It is checked both before and after
     * fetching the controller, and a cancelled task never reposts.
     */
    public volatile boolean cancelled;

    public LedBlinkTask(LedController controller, int primary, int secondary, Handler handler) {
        this.controllerRef = new WeakReference(controller);
        this.primaryColor = primary;
        this.secondaryColor = secondary;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (this.cancelled) {
            return;
        }
        LedController controller = (LedController) this.controllerRef.get();
        if (controller != null && !this.cancelled) {
            int step = this.step;
            // Even steps are on and odd steps off, and each pair shares one table entry. Step 7
            // gives index 3, off, 120 ms; step 12 gives index 0, on, 120 ms.
            int index = step / 2 % 6;
            int on;
            if (step % 2 == 0) {
                on = 1;
            } else {
                on = 0;
            }
            if (on != 0) {
                int primary = this.primaryColor;
                int secondary = this.secondaryColor;
                // A zero color skips that light during the on phase, but the off phase still
                // switches both lights off.
                if (primary != 0) {
                    controller.flash(1, primary);
                }
                if (secondary != 0) {
                    controller.flash(0, secondary);
                }
            } else {
                controller.controlLed(1, 0, 0, 0, 0);
                controller.controlLed(0, 0, 0, 0, 0);
            }

            int delay = on != 0 ? onDurations[index] : offDurations[index];
            this.step = this.step + 1;
            this.handler.postDelayed(this, delay);
        }
    }
}
