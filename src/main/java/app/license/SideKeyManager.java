package app.license;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.keys.Listener;
import app.ui.AppEventReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DreamSDK side-key manager: receives the radio's com.dream.side.key.action broadcasts through
 * one AppEventReceiver and hands each to the registered listeners.
 */
public final class SideKeyManager {
    public final Context context;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    public AppEventReceiver receiver;

    public SideKeyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registers the receiver once; later calls keep the one already registered. */
    public final synchronized void open() {
        if (receiver != null) return;
        AppEventReceiver r = new AppEventReceiver(this);
        IntentFilter filter = new IntentFilter("com.dream.side.key.action");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(r, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(r, filter);
        }
        receiver = r;
    }
}
