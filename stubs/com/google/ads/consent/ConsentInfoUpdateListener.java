// Stand-in for the Google consent SDK's ConsentInfoUpdateListener: the SDK and its consent
// server cannot be had here.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
