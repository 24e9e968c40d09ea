// Stand-in for the Google Mobile Ads SDK, which is not served here: it shows no ads and reaches no
// ad service. Only the members that the app calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
