/*
 * Stand-in for the radio's third-party call manager (com.hytera.call TPCallService, action
 * com.hytera.service.3RD_PARTY_CALL_MANAGER_SERVICE, interface IHytCallManagerService), a device
 * service not available here. Keeps which app holds the physical PTT. Part of the radio stand-in,
 * see RadioStandIn.
 */
package radio;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallManagerService extends Binder {
    public static final String DESCRIPTOR = "com.hytera.call.service.IHytCallManagerService";
    private static final String CALLBACK = "com.hytera.call.listener.IPhysicalPttCallback";

    /** Package of the app holding the physical PTT, or null. */
    public String pttHolder;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        IBinder callback = data.readStrongBinder();
        if (code == 1) {
            pttHolder = callbackPackage(callback);
        } else {
            pttHolder = null;
        }
        reply.writeNoException();
        return true;
    }

    /** Asks the client's IPhysicalPttCallback for its package. */
    private static String callbackPackage(IBinder callback) throws RemoteException {
        if (callback == null) return null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            callback.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
