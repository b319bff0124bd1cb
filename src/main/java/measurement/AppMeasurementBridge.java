/*
 * Adapts an `x2_2` delegate to the `s7_2` interface. Each method passes its arguments unchanged to
 * one delegate method and returns what that method returns. It adds no checks, state or conversion
 * of its own, so behaviour, errors included, comes from the delegate.
 */
package measurement;

import android.os.Bundle;

import h6.x2_2;

import java.util.List;
import java.util.Map;

import m6.s7_2;

public final class AppMeasurementBridge implements s7_2 {
    public final x2_2 delegate;

    /**
     * The delegate is not checked here, so a null one fails only on the first call.
     */
    public AppMeasurementBridge(x2_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void A0(String event) {
        delegate.I(event);
    }

    @Override
    public final int p(String name) {
        return delegate.o(name);
    }

    @Override
    public final long b() {
        return delegate.p();
    }

    @Override
    public final String g() {
        return delegate.x();
    }

    @Override
    public final String h() {
        return delegate.y();
    }

    @Override
    public final String j() {
        return delegate.z();
    }

    @Override
    public final String k() {
        return delegate.A();
    }

    @Override
    public final Map D0(String urlParams, String headers, boolean isLeft) {
        return delegate.C(urlParams, headers, isLeft);
    }

    @Override
    public final List C0(String scope, String name) {
        return delegate.B(scope, name);
    }

    /**
     * `B0` and `F0` take the same arguments but go to `H` and `J` respectively, so swapping the
     * pairing would change which delegate method runs.
     */
    @Override
    public final void B0(String source3, String key, Bundle value3) {
        delegate.H(source3, key, value3);
    }

    @Override
    public final void F0(String source2, String key, Bundle value2) {
        delegate.J(source2, key, value2);
    }

    @Override
    public final void E0(Bundle value) {
        delegate.c(value);
    }

    @Override
    public final void N(String source) {
        delegate.G(source);
    }
}
