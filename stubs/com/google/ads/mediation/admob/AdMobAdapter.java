// Stand-in for the AdMob mediation adapter class: the SDK cannot be had here. Only its Class
// object is used, as the key of the network extras bundle in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
