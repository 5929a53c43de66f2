/*
 * Stand-in for androidx.activity's ComponentDialog (not served by the registries here): a platform
 * Dialog; a(dialog) is the back-press step that androidx/activity/a_2 kind 1 runs.
 */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class ComponentDialog extends Dialog {
    public ComponentDialog(Context context) {
        super(context);
    }

    public static void a(ComponentDialog dialog) {
        dialog.onBackPressed();
    }
}
