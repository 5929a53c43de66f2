/*
 * Stand-in for androidx.activity's ActivityResultCallback (not served by the registries here).
 */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
