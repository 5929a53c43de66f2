/*
 * Stand-in for the radio's call service (com.hytera.call, action
 * com.hytera.service.HYTERA_CALL_SERVICE, interface IHytCallSrvApi), a device service not
 * available here. Keeps the NB PTT state, the registered PoC listener, the VoIP gate and the card
 * text; pressPtt/pressTopButton play the radio's keys to the listener. Part of the radio
 * stand-in, see RadioStandIn.
 */
package radio;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallService extends Binder {
    public static final String DESCRIPTOR = "com.hytera.calljar.callapi.IHytCallSrvApi";
    private static final String LISTENER = "com.dream.callapi.IPocCallSrvListener";

    public IBinder pocListener;
    public boolean voipOpen;
    public String cardTitle;
    public String cardSubtitle;
    public boolean nbPttDisabled;
    public String nbPttOwner;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: // register PoC listener
                data.enforceInterface(DESCRIPTOR);
                pocListener = data.readStrongBinder();
                reply.writeNoException();
                return true;
            case 2: // set VoIP state
                data.enforceInterface(DESCRIPTOR);
                voipOpen = data.readInt() != 0;
                reply.writeNoException();
                return true;
            case 3: // is VoIP contact
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(voipOpen && pocListener != null ? 1 : 0);
                return true;
            case 4: // show card on the TFT screen
                data.enforceInterface(DESCRIPTOR);
                cardTitle = data.readString();
                cardSubtitle = data.readString();
                reply.writeNoException();
                return true;
            case 5: // disable NB PTT (level, package)
            case 6: // enable NB PTT
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                String pkg = data.readString();
                nbPttDisabled = code == 5;
                nbPttOwner = code == 5 ? pkg : null;
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** The PTT key as the call service reports it (listener code 4). */
    public boolean pressPtt(boolean down) throws RemoteException {
        return callListener(4, down ? 1 : 0);
    }

    /** The top button (listener code 5). */
    public boolean pressTopButton(boolean down) throws RemoteException {
        return callListener(5, down ? 1 : 0);
    }

    private boolean callListener(int code, int value) throws RemoteException {
        IBinder listener = pocListener;
        if (listener == null) return false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LISTENER);
            data.writeInt(value);
            listener.transact(code, data, reply, 0);
            reply.readException();
            return true;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
