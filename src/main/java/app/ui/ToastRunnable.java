/*
 * Shows the given text as a toast when run. Mode 0 shows a short toast with the given context. Any
 * other mode shows a long toast with the application context and swallows anything the toast call
 * throws.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.api.LicenseState;
import app.feature.FeatureGate;

public final class ToastRunnable implements Runnable {
    
    public final int mode;
    public final Context ctx;
    public final String text;

    public ToastRunnable(Context ctx, String text, int mode) {
        this.mode = mode;
        this.ctx = ctx;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Toast.makeText(ctx, (text), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                LicenseState ls = FeatureGate.license;
                try {
                    Toast.makeText(ctx.getApplicationContext(), (text), Toast.LENGTH_LONG).show();
                } catch (Throwable ignored) {}
                

                break;
            default:
                try { Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG).show(); } catch (Throwable ignored) {}
                break;
        }
    }
}
