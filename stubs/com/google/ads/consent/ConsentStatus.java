// Stand-in for the Google consent SDK's ConsentStatus: the SDK and its consent server cannot be
// had here.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
