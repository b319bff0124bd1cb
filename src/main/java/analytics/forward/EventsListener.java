/*
 * Receives callbacks through a and hands selected events to the owning EventsForwarder's logger as
 * a bundle with one key.
 */
package analytics.forward;

import android.os.Bundle;

import l6.a_2;

public final class EventsListener implements a_2.a_3 {
    public final EventsForwarder owner;

    // Forwards only events whose name is registered with the owner.
    @Override
    public final void a(String origin, String name, Bundle params, long timestamp) {
        if (!this.owner.eventNames.contains(name))
            return;
        Bundle bundle = new Bundle();
        // Origin, params and timestamp are not carried over; only the value derived from the name
        // is sent.
        bundle.putString("events", EventNames.toEventsParam(name));
        EventsForwarder.getLogger(this.owner).a(2, bundle);
    }

    public EventsListener(EventsForwarder owner) {
        this.owner = owner;
    }
}
