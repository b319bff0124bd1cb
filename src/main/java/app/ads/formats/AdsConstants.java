package app.ads.formats;

/**
 * Holds no members; it exists only as a type name.
 */
public final class AdsConstants {}
