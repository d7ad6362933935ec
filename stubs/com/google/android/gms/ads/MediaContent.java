/* Stand-in for the Google Mobile Ads SDK (not served by any registry): every load answers "no ad". */
package com.google.android.gms.ads;

/** The video or main image of a native ad. */
public interface MediaContent {
}
