// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdView: the SDK cannot be had here. It is
// a plain FrameLayout that only keeps the ad it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
    }
}
