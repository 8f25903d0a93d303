package com.valnetor.signature.maker.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valnetor.signature.maker.R;

/**
 * Helpers shared by the screens: network check, toasts, share/rate, native ads and consent.
 */
public class ConstantMethod {

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, PLAY_STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Opens the store app on this app's page, or the store's web page when no store app is
     * installed.
     */
    public static void RateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName)));
        }
    }

    /**
     * Loads a native ad into the screen's ad_layout, non-personalized when so chosen. A loaded ad
     * replaces the layout's children and shows it; a failed load hides it. Screens without an
     * ad_layout are left alone, and a screen with a banner loads that.
     */
    public static void LoadUnifiedNativeAd(final Activity activity) {
        final ViewGroup ad_layout = activity.findViewById(R.id.ad_layout);
        if (ad_layout == null) {
            return;
        }

        AdRequest adRequest;
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // A screen that holds a banner shows it there instead.
        AdView banner_ad = activity.findViewById(R.id.banner_ad);
        if (banner_ad != null) {
            banner_ad.loadAd(adRequest);
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(activity, Constant.Native_add_key)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        adView.setNativeAd(unifiedNativeAd);
                        ad_layout.removeAllViews();
                        ad_layout.addView(adView);
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        ad_layout.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Asks the consent SDK for this device's status and stores it as the splash screen does. A
     * known choice, a non-EEA user or a failed update loads the screen's ad; an UNKNOWN status
     * leaves the screen without ads (only the splash shows the consent dialog).
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {Constant.admob_pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    if (consentStatus == ConsentStatus.PERSONALIZED
                            || consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        consentInformation.setConsentStatus(consentStatus);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",
                                consentStatus == ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        LoadUnifiedNativeAd(activity);
                    }
                } else {
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    LoadUnifiedNativeAd(activity);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    LoadUnifiedNativeAd(activity);
                }
            }
        });
    }
}
