// Stand-in for the Google Mobile Ads SDK's AdListener: the SDK cannot be had here. Callers
// override what they need and may call these empty super methods.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
