/*
 * Stands in for a native crash component that may not exist yet, forwarding calls to it once a
 * Deferred supplies it. Until then, queries get empty answers: files whose directories are all
 * null, and false for availability and sessions. Opening a session is queued on the Deferred
 * rather than sent to the delegate, so a session opened early still reaches the component once it
 * is provided.
 */
package crashlytics.ndk;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import inject.Deferred;
import inject.Provider;
import settings.SessionSettings;

/**
 * Implementation that defers work to the real {@link NativeComponent} when it becomes available.
 */
public final class DeferredNativeComponent implements NativeComponent {

  public static final NativeFiles NO_OP_FILES = new NoOpNativeComponent();

  /**
   * Null until the component is provided; the AtomicReference lets the callback publish it to
   * readers on other threads.
   */
  public final AtomicReference<NativeComponent> delegate = new AtomicReference<>(null);
  public final Deferred<NativeComponent> deferredComponent;

  public DeferredNativeComponent(Deferred<NativeComponent> deferred) {
    deferredComponent = deferred;

    // Registers for the component so that the delegate gets set once it is provided.
    deferred.whenAvailable(this::onComponentAvailable);
  }

  private void onComponentAvailable(Provider<NativeComponent> provider) {
    CrashlyticsLogger.getInstance().debug("Crashlytics native component now available.");
    delegate.set(provider.get());
  }

  @Override
  public NativeFiles getFiles(String sessionId) {
    final NativeComponent nativeComponent = delegate.get();
    // The reference is read once into a local, so the null check and the call use the same object.
    return nativeComponent == null ? NO_OP_FILES : nativeComponent.getFiles(sessionId);
  }

  @Override
  public boolean isAvailable() {
    final NativeComponent nativeComponent = delegate.get();
    return nativeComponent != null && nativeComponent.isAvailable();
  }

  @Override
  public boolean hasSession(String sessionId) {
    final NativeComponent nativeComponent = delegate.get();
    return nativeComponent != null && nativeComponent.hasSession(sessionId);
  }

  @Override
  public void openSession(
      String sessionId, String sessionGenerator, long startedAtSeconds, SessionSettings settings) {
    CrashlyticsLogger.getInstance().verbose("Deferring native open session: " + sessionId);
    // Goes through the Deferred rather than the delegate, so the call runs once the component is
    // provided even if it is absent now.
    deferredComponent.whenAvailable(
        (provider) ->
            openSessionDeferred(sessionId, sessionGenerator, startedAtSeconds, settings, provider));
  }

  public static void openSessionDeferred(
      String sessionId,
      String sessionGenerator,
      long startedAtSeconds,
      SessionSettings settings,
      Provider<NativeComponent> provider) {
    provider
        .get()
        .openSession(sessionId, sessionGenerator, startedAtSeconds, settings);
  }

  /** No-op implementation of {@link NativeFiles} used prior to the Native component being present. */
  public static final class NoOpNativeComponent implements NativeFiles {
    @Override
    public File getFilesDir() {
      return null;
    }

    @Override
    public File getCacheDir() {
      return null;
    }

    @Override
    public File getCustomDir() {
      return null;
    }

    @Override
    public File getNativeDir() {
      return null;
    }

    @Override
    public File getSessionDir() {
      return null;
    }

    @Override
    public File getMetadataDir() {
      return null;
    }
  }
}
