/*
 * Shared string constants: identifiers for the banner, app-open, video and app-level ads, plus the
 * two layout-mode values stored as the note list layout preference.
 */
package com.meldavo.recyclenotes.msg;

@SuppressWarnings("ALL")
public class MsgProperties {

    public static final String BannerMainAdsID = "YOUR_BANNER_MAIN_AD_UNIT_ID";

    public static final String BannerBinAdsID = "YOUR_BANNER_BIN_AD_UNIT_ID";

    public static final String OpenAdsID = "YOUR_APP_OPEN_AD_UNIT_ID";

    public static final String AppAdsID = "YOUR_ADMOB_APP_ID";

    public static final String VideoAdsID = "YOUR_VIDEO_AD_UNIT_ID";

    public static final String LINEAR = "linear";
    public static final String GRID = "grid";
}
