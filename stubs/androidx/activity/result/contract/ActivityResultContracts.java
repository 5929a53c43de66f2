/*
 * Stand-in for androidx.activity's ActivityResultContracts (not served by the registries here): the
 * one contract the app uses, starting an activity for its result.
 */
package androidx.activity.result.contract;

public final class ActivityResultContracts {
    private ActivityResultContracts() {}

    public static final class StartActivityForResult {
    }
}
