/* Stand-in for the Google Mobile Ads SDK (not served by any registry): every load answers "no ad". */
package com.google.android.gms.ads;

/** Banner / native ad events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
