/* Stand-in for the Google Mobile Ads SDK (not served by any registry): every load answers "no ad". */
package com.google.android.gms.ads;

/** Result of loading a full-screen ad; every method does nothing unless overridden. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
