/*
 * Abstracts the clock and handler timer creation; DEFAULT is the shared implementation.
 */
package app.ads.formats;

import android.os.Handler;
import android.os.Looper;

public interface TimerFactory {
  long nowMillis();

  HandlerWrapper createTimer(Looper looper, Handler.Callback handler);

  TimerFactory DEFAULT = new DefaultTimerFactory();
}
