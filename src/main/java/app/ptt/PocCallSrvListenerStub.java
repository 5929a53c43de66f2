/*
 * Local binder that the remote call service calls with call and button events. onTransact decodes
 * each code and forwards it to the PocCallController's log; for the PTT and top-button codes it
 * also forwards to the HytMainActivity held by the controller's callback. The constructor
 * registers the descriptor through attachInterface, so a local queryLocalInterface call returns
 * this object. Codes that are not listed go to Binder.onTransact.
 */
package app.ptt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.TALSATIA.ptt.dream.HytMainActivity;

/**
 * 手写的 IPocCallSrvListener Binder stub，onTransact 单一分发。
 */
public final class PocCallSrvListenerStub extends Binder implements IInterface {

    private static final String DESCRIPTOR = "com.dream.callapi.IPocCallSrvListener";
    /**
     * Supplies both the log sink and the callback; the callback may be null and is checked on each
     * event that uses it.
     */
    public final PocCallController listener;

    public PocCallSrvListenerStub(PocCallController listener) {
        super();
        this.listener = listener;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION carries no interface token, so enforceInterface is skipped.
            case IBinder.INTERFACE_TRANSACTION: // getInterfaceDescriptor (保留交易码)
                // Null checks on reply throughout allow one-way calls, which carry no reply
                // parcel.
                if (reply != null) reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                // Each data-carrying case calls enforceInterface first; it reads the caller's
                // token and throws SecurityException on a mismatch. The reads after it must follow
                // the caller's field order, and code 1's int is read and discarded.
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                if (reply != null) reply.writeNoException();
                return true;
            }
            case 2: // onIncomingCall
                data.enforceInterface(DESCRIPTOR);
                if (reply != null) reply.writeNoException();
                listener.log("onIncomingCall");
                return true;
            case 3: // onCallEnd
                data.enforceInterface(DESCRIPTOR);
                if (reply != null) reply.writeNoException();
                listener.log("onCallEnd");
                return true;
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                // Nonzero means pressed. The activity is marked talking, key 1001 is dispatched,
                // and the LED side is told 1 for down or 0 for up only when an LED manager is
                // available.
                boolean down = data.readInt() != 0;
                if (reply != null) reply.writeNoException();
                listener.log("onPtt down=" + down + "  ★PTT 已归属本应用");
                ShootFailureToaster callback = listener.callback;
                if (callback != null) {
                    HytMainActivity activity = callback.activity;
                    activity.setTalking(down);
                    activity.dispatchKey(1001, down);
                    if (DreamSdkHelper.getLedManager() != null) {
                        DreamSdkHelper.notifyKeyState(down ? 1 : 0, "ptt");
                    }
                }
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                // Nonzero is passed on as pressed with key 1003.
                int topBtn = data.readInt();
                if (reply != null) reply.writeNoException();
                listener.log("onTopButton " + topBtn);
                ShootFailureToaster callback = listener.callback;
                if (callback != null) callback.activity.dispatchKey(1003, topBtn != 0);
                return true;
            }
            case 6:
                data.enforceInterface(DESCRIPTOR);
                // The channel button state is only logged; nothing is dispatched.
                boolean chDown = data.readInt() != 0;
                if (reply != null) reply.writeNoException();
                listener.log("onChannelButtonChanged " + chDown);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
