/*
 * Client-side binder proxy for a native custom template ad: each call packs its arguments into a
 * parcel, sends it under a fixed transaction code and reads the typed result from the reply.
 */
package app.ads.formats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import wrapper.AdReference;

public final class NativeCustomTemplateAdProxy extends BinderProxy implements NativeCustomTemplateAd {
    public NativeCustomTemplateAdProxy(IBinder iBinder) {
        // Descriptor of the remote interface that this proxy talks to.
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
    }

    @Override
    public final boolean performClick(AdReference adReference) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtil.writeInterface(data, adReference);
        // Code 10 has to match the code the remote side dispatches for this call; the reply is
        // read before it is recycled.
        Parcel reply = transact(10, data);
        boolean result = ParcelUtil.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean performOverride(AdReference adReference) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtil.writeInterface(data, adReference);
        Parcel reply = transact(17, data);
        boolean result = ParcelUtil.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final AdReference getTemplate() throws RemoteException {
        Parcel reply = transact(9, obtainParcel());
        AdReference template = AdReference.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return template;
    }

    @Override
    public final String getCustomTemplateId() throws RemoteException {
        Parcel reply = transact(4, obtainParcel());
        // The string is read before recycle, because a recycled parcel must not be read again.
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
