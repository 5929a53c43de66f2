/*
 * Stand-in for androidx.activity's OnBackPressedDispatcher (not served by the registries here): runs
 * the fallback it was given when back is pressed (androidx/activity/TaskRunnable kind 2).
 */
package androidx.activity;

public final class OnBackPressedDispatcher {
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void onBackPressed() {
        if (fallback != null) fallback.run();
    }
}
