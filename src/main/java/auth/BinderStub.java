/*
 * Base for binder objects served in this process: it registers itself under the given descriptor
 * and sends transactions on to `dispatchTransaction`, which subclasses override.
 */
package auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String interfaceDescriptor) {
        attachInterface(this, interfaceDescriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * The base version throws NullPointerException, so each subclass has to override it.
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are handled by Binder itself first
        if (code > 0xFFFFFF) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Calls in the user range must begin with this stub's descriptor token, or
            // enforceInterface throws SecurityException.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // System codes that Binder did not handle also reach the subclass.
        return dispatchTransaction(code, data, reply, flags);
    }
}
