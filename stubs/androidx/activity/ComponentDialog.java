/*
 * Stand-in for androidx.activity's ComponentDialog (not served by the registries here): a platform
 * Dialog.
 */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class ComponentDialog extends Dialog {
    public ComponentDialog(Context context) {
        super(context);
    }
}
