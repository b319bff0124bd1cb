package crashlytics.time;

/**
 * An implementation of {@link Clock} that returns the current wall-clock time from {@link
 * System#currentTimeMillis()}.
 */
public class SystemClock implements Clock {
  public static SystemClock instance;

  public static SystemClock getInstance() {
    if (instance == null) {
      instance = new SystemClock();
    }
    return instance;
  }

  @Override
  public long getTimeMillis() {
    // This is wall-clock time, so it can jump when the device clock is changed.
    return System.currentTimeMillis();
  }
}
