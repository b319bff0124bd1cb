/*
 * Script modes whose string form is the lowercase value, e.g. JAVASCRIPT prints javascript.
 */
package app.ads.formats;

public enum ScriptMode {
  NATIVE("native"),
  JAVASCRIPT("javascript"),
  NONE("none");

  public final String value;

  ScriptMode(String value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    return this.value;
  }
}
