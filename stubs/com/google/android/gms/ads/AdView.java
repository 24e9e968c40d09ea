// Stand-in for the Google Mobile Ads SDK, which is not served here: it shows no ads and reaches no
// ad service. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain, empty view: it ignores the unit id and size it is given, and loadAd loads nothing, so
 * the view takes no height.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
