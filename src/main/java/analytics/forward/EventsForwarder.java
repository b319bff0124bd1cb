/*
 * Holds a logger, a set of event names and an EventsListener bound to this object, and passes that
 * listener to analytics.q only after the other fields are set.
 */
package analytics.forward;

import e8.a_2;

import java.util.HashSet;
import java.util.Set;

public final class EventsForwarder {
    public final EventsListener listener;

    public final l6.a_2 analytics;

    public final a_2.b_2 logger;

    public final Set eventNames;

    public EventsForwarder(l6.a_2 analytics, a_2.b_2 logger) {
        this.logger = logger;
        this.analytics = analytics;
        this.listener = new EventsListener(this);
        // Starts empty; EventsListener drops any name not present in this set.
        this.eventNames = new HashSet<>();
        analytics.q(listener);
    }

    public static a_2.b_2 getLogger(EventsForwarder eventsForwarder) {
        return eventsForwarder.logger;
    }
}
