// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: the SDK and its ad server cannot be
// had here, so no instance is ever created; only the type and its listener interface exist.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
