/*
 * Client side of a binder interface: `createParcel` starts a request with the interface token and
 * the caller writes its arguments. `transact` then sends it, waits for the reply and rethrows any
 * exception written there.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RemoteProxy(IBinder remote, String interfaceDescriptor) {
        this.remote = remote;
        this.descriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final Parcel createParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    public final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even on failure, so a data parcel must not be used again
            // after `transact`.
            data.recycle();
            reply.recycle();
        }
    }
}
