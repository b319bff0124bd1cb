package crashlytics.ndk;

import android.util.Log;

/** A wrapper class for {@link Log} that logs to the Android Log by default. */
public class CrashlyticsLogger {
  /**
   * All callers of getInstance share this logger and its fixed tag, so changing its level affects
   * every caller.
   */
  public static final CrashlyticsLogger DEFAULT_LOGGER = new CrashlyticsLogger("FirebaseCrashlytics");
  public final String tag;
  // Messages at this level or above are always logged; lower levels only if Log.isLoggable allows.
  public int level;

  public CrashlyticsLogger(String tag) {
    this.tag = tag;
    this.level = Log.INFO;
  }

  public void debug(String msg) {
    debug(msg, null);
  }

  public void debug(String msg, Throwable t) {
    if (isLoggable(Log.DEBUG)) {
      Log.d(tag, msg, t);
    }
  }

  public void error(String msg) {
    error(msg, null);
  }

  public void error(String msg, Throwable t) {
    if (isLoggable(Log.ERROR)) {
      Log.e(tag, msg, t);
    }
  }

  public void info(String msg) {
    info(msg, null);
  }

  public void info(String msg, Throwable t) {
    if (isLoggable(Log.INFO)) {
      Log.i(tag, msg, t);
    }
  }

  public void verbose(String msg) {
    verbose(msg, null);
  }

  public void verbose(String msg, Throwable t) {
    if (isLoggable(Log.VERBOSE)) {
      Log.v(tag, msg, t);
    }
  }

  public void warn(String msg) {
    warn(msg, null);
  }

  public void warn(String msg, Throwable t) {
    if (isLoggable(Log.WARN)) {
      Log.w(tag, msg, t);
    }
  }

  public static CrashlyticsLogger getInstance() {
    return DEFAULT_LOGGER;
  }

  public final boolean isLoggable(int level) {
    // A level passes if it is at or above the configured one, or if the platform enables the tag.
    // For example, DEBUG (3) is below INFO (4).
    return this.level <= level || Log.isLoggable(tag, level);
  }
}
