/*
 * Builder contract: set tag, visibility and enabled flags, then build an AdConfig.
 */
package app.ads.formats;

public abstract class ConfigBuilder {
  public abstract ConfigBuilder setTag(String tag);

  public abstract ConfigBuilder setVisible(boolean visible);

  public abstract ConfigBuilder setEnabled(boolean enabled);

  public abstract AdConfig build();
}
