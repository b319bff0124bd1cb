/*
 * Repacks accepted callbacks into a bundle of name, timestamp and params and hands it to the
 * owning EventLogger's logger, passing 3 as the first argument.
 */
package analytics.forward;

import android.os.Bundle;

import l6.a_2;

public final class ParamsListener implements a_2.a_3 {
    public final EventLogger owner;

    // Skips events without an origin, crash events and names that may not be forwarded.
    @Override
    public final void a(String origin, String name, Bundle params, long timestamp) {
        // origin is tested for null before equals is called on it, so a null origin returns early
        // instead of throwing a NullPointerException.
        if (origin == null || origin.equals("crash") || !EventNames.isForwardable(name))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("timestampInMillis", timestamp);
        bundle.putBundle("params", params);
        EventLogger.getLogger(this.owner).a(3, bundle);
    }

    public ParamsListener(EventLogger owner) {
        this.owner = owner;
    }
}
