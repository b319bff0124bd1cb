/*
 * Supplies an ad result; getting it may fail with zzfaf.
 */
package app.ads.formats;

import com.google.android.gms.internal.ads.zzfaf;

import result.AdResult;

public interface ResultSupplier {
    AdResult getResult() throws zzfaf;
}
