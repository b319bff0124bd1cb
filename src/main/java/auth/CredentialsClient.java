/*
 * Client for the Play services credentials service, built on the `g_2` base class, which it gives
 * the service descriptor and start action. The constructor copies the given options, or
 * `a_2.a_3.q` when none are given, into a builder. It adds a fresh token from `TokenGenerator` and
 * keeps the result, whose bundle `A` returns. `s` turns the service binder into a
 * `CredentialsService` interface.
 */
package auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import f5.a_2;

import p5.d_2;
import p5.g_2;

public final class CredentialsClient extends g_2 {
    public final a_2.a_3 clientSettings;

    public CredentialsClient(Context context, Looper looper, d_2 settings, a_2.a_3 options, com.google.android.gms.common.api.c_2.a_2 connectionCallbacks,
            com.google.android.gms.common.api.c_2.b_2 connectionFailedListener) {
        super(context, looper, 68, settings, connectionCallbacks, connectionFailedListener);
        a_2.a_3.a_4 builder = new a_2.a_3.a_4(options == null ? a_2.a_3.q : options);
        builder.a(TokenGenerator.generateToken());
        clientSettings = new a_2.a_3(builder);
    }

    @Override
    public final IInterface s(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A same-process `CredentialsService` is reused as is, and any other binder gets a new
        // `CredentialsService` wrapped around it.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
        return localInterface instanceof CredentialsService ?
                (CredentialsService) localInterface :
                new CredentialsService(iBinder);
    }

    @Override
    public final Bundle A() {
        return clientSettings.a();
    }

    @Override
    public final String E() {
        return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
    }

    @Override
    public final String F() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }

    @Override
    public final int h() {
        return 12800000;
    }
}
