// Stand-in for the Google Mobile Ads SDK's banner AdView: the SDK and its ad server cannot be
// had here. It is an empty FrameLayout so layouts can hold it; no load ever fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad server answers here, and the app sets no listener on a banner: nothing to do. */
    public void loadAd(AdRequest request) {
    }
}
