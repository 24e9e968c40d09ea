// Stand-in for the Google Mobile Ads SDK, which is not served here: it shows no ads and reaches no
// ad service. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size; the stand-in shows no ad, so it needs no width.
 */
public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
