/*
 * Stand-in for androidx.activity's ActivityResultLauncher (not served by the registries here):
 * ComponentActivity.registerForActivityResult hands one out.
 */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
