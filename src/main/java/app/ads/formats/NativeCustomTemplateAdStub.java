/*
 * Interface for a binder-backed object that records a click on the referenced ad.
 */
package app.ads.formats;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.AdReference;

public interface NativeCustomTemplateAdStub extends IInterface {
    boolean recordAdClick(AdReference adReference) throws RemoteException;
}
