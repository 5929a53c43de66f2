/*
 * Stand-in for androidx.appcompat's AlertDialog (not served by the registries here): the platform
 * android.app.AlertDialog and its Builder do the work.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
