package app.ptt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the radio's call service for {@link NbPttController}. Once connected, the radio's
 * own NB PTT is disabled (code 5) so the PTT key comes to this app; disconnect() enables it again.
 */
public final class NbPttServiceConnection implements ServiceConnection {
    public final NbPttController controller;

    public NbPttServiceConnection(int kind, NbPttController controller) {
        this.controller = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        controller.binder = service;
        controller.connected = true;
        controller.logToFile("onServiceConnected " + name);
        controller.transact(5, true);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        controller.connected = false;
        controller.binder = null;
        controller.logToFile("onServiceDisconnected " + name);
    }
}
