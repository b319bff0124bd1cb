package app.ads.formats;

/**
 * A {@link Supplier} that always returns {@link AdType#BANNER}.
 */
public final class BannerSizeSupplier implements Supplier {

  @Override
  public final Object get() {
    AdType adType = AdType.BANNER;
    // The checkNotNull call guards the supplied value.
    Checks.checkNotNull(adType);
    return adType;
  }

  /**
   * Returns the shared instance from BannerFactory instead of a new object.
   */
  public static BannerSizeSupplier create() {
    return BannerFactory.getInstance();
  }
}
