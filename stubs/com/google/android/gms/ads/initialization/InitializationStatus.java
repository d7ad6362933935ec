/* Stand-in for the Google Mobile Ads SDK (not served by any registry): every load answers "no ad". */
package com.google.android.gms.ads.initialization;

/** What MobileAds.initialize reports back; this stand-in has nothing to report. */
public interface InitializationStatus {
}
