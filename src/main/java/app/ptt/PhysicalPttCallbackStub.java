/*
 * Binder object that answers a remote callback interface through onTransact. Transaction 1 replies
 * with the bridge context's package name, transaction 2 replies with 0, and the interface query
 * replies with the descriptor. Any other code falls through to the Binder default.
 */
package app.ptt;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ui.HytPttBridge;

public final class PhysicalPttCallbackStub extends Binder {
    public final HytPttBridge bridge;

    public PhysicalPttCallbackStub(HytPttBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // enforceInterface throws SecurityException when the incoming token does not match the
            // descriptor, so a mismatched call never reaches the reply. The reply carries the
            // no-exception header first, then the value.
            data.enforceInterface("com.hytera.call.listener.IPhysicalPttCallback");
            reply.writeNoException();
            // The cast expects bridge.context to hold a Context.
            reply.writeString(((Context) this.bridge.context).getPackageName());
            return true;
        }

        if (code == 2) {
            data.enforceInterface("com.hytera.call.listener.IPhysicalPttCallback");
            reply.writeNoException();
            // Always replies 0, without reading any argument from data.
            reply.writeInt(0);
            return true;
        }

        // IBinder.INTERFACE_TRANSACTION is answered with the descriptor. Other codes go to the
        // Binder default.
        if (code != IBinder.INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }

        reply.writeString("com.hytera.call.listener.IPhysicalPttCallback");
        return true;
    }
}
