package crashlytics.ndk;

import settings.SessionSettings;

/** Access to the native component's sessions and files. */
public interface NativeComponent {
  /**
   * Returns a NeverNull-free handle in no case here; the deferred implementation returns no-op
   * files until the component arrives.
   */
  NativeFiles getFiles(String sessionId);

  boolean isAvailable();

  boolean hasSession(String sessionId);

  /**
   * The start time is given in seconds, not milliseconds.
   */
  void openSession(
      String sessionId, String sessionGenerator, long startedAtSeconds, SessionSettings settings);
}
