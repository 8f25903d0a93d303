// Stand-in helper for the Google Mobile Ads SDK (not part of its API): no ad server can be
// reached here, so every load of the stand-in ad classes ends in no fill, delivered through here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    /** Gives the listener to tell; asked only when the posted failure runs. */
    interface Target {
        AdListener listener();
    }

    private NoFill() {
    }

    /** Posts onAdFailedToLoad(ERROR_CODE_NO_FILL) to the main thread; never calls it directly. */
    static void post(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = target.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
