// Stand-in for the Google Mobile Ads SDK, which is not served here: it shows no ads and reaches no
// ad service. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Keeps the banner width in dp that it is given.
 */
public class AdSize {
    private final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
