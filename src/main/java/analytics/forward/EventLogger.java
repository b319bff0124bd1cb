/*
 * Creates a ParamsListener bound to this object and passes it to analytics.q; the listener later
 * reads logger back through getLogger.
 */
package analytics.forward;

import e8.a_2;

public final class EventLogger {
    public final ParamsListener listener;

    public final l6.a_2 analytics;

    public final a_2.b_2 logger;

    public EventLogger(l6.a_2 analytics, a_2.b_2 logger) {
        this.logger = logger;
        this.analytics = analytics;
        this.listener = new ParamsListener(this);
        analytics.q(listener);
    }

    public static a_2.b_2 getLogger(EventLogger eventLogger) {
        return eventLogger.logger;
    }
}
