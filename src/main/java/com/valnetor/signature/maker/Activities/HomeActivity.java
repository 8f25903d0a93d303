/*
 * Home menu with four entries (manual mode, auto mode, all signatures and settings), each reached
 * through an interstitial ad unless ads were removed. A click sets one of four flags naming its
 * target, then either shows a loaded interstitial or calls NextScreen straight away. When the ad
 * is closed, its listener calls NextScreen, which opens the flagged screen and clears that flag.
 * Ads are loaded on every resume under the same FastSave flags and consent rules as the exit
 * screen, and back leads to the start screen instead of closing the app.
 */
package com.valnetor.signature.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;
import com.valnetor.signature.maker.Utils.ConstantMethod;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_manual_mode_child, rl_auto_mode_child, rl_view_all_signature_child;
    ImageButton ib_setting;
    RelativeLayout ad_layout;
    Activity home_activity = null;
    /**
     * Each click sets exactly one of these and clears the others; NextScreen consumes it.
     */
    boolean manual = false, auto = false, setting = false, viewAll = false;

    /**
     * Replaced on every resume that runs LoadAd; stays null when ads were removed, the device was
     * offline, or consent was still pending, and then clicks navigate directly.
     */
    private InterstitialAd mInterstitialAd;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        ib_setting = (ImageButton) findViewById(R.id.ib_setting);
        ib_setting.setOnClickListener(this);


        rl_manual_mode_child = (RelativeLayout) findViewById(R.id.rl_manual_mode_child);
        rl_manual_mode_child.setOnClickListener(this);

        rl_auto_mode_child = (RelativeLayout) findViewById(R.id.rl_auto_mode_child);
        rl_auto_mode_child.setOnClickListener(this);

        rl_view_all_signature_child = (RelativeLayout) findViewById(R.id.rl_view_all_signature_child);
        rl_view_all_signature_child.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            home_activity = this;

            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
            if (ConstantMethod.isOnline(HomeActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                        ConstantMethod.LoadUnifiedNativeAd(HomeActivity.this);
                    } else {
                        ConstantMethod.DoConsentProcess(this, home_activity);
                    }
                } else {
                    LoadAd();
                    ConstantMethod.LoadUnifiedNativeAd(home_activity);
                }
            } else {
                ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                ad_layout.setVisibility(View.GONE);
            }
        } else {
            ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads; it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // A new ad object each time, so coming back to this screen loads a fresh interstitial.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.Interstitial_add_key);
            mInterstitialAd.loadAd(interstitial_adRequest);

            // The load and failure callbacks do nothing; an ad that failed to load reports
            // isLoaded false, and ShowInterstitialAd then navigates without it.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The target screen opens only after the user dismisses the ad.
                    NextScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: show a loaded ad and let onAdClosed navigate, or navigate at once when the
     * ad has not loaded or was never created.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Flags are tested in the order manual, auto, viewAll, setting, and the one used is cleared,
     * so a later ad close with no click opens nothing and finishes this screen instead.
     */
    public void NextScreen() {
        if (manual) {
            manual_mode_activity();
            manual = false;
        } else if (auto) {
            auto_mode_activity();
            auto = false;
        } else if (viewAll) {
            viewAllSignature();
            viewAll = false;
        } else if (setting) {
            setting();
            setting = false;
        } else {
            finish();
        }
    }

    /**
     * overridePendingTransition(0, 0) drops the switch animation, and finishing takes this screen
     * off the stack.
     */
    public void start_activity() {
        Intent i = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Every case follows this pattern: set its own flag, clear the rest, then go through
            // the ad unless REMOVE_ADS is set.
            case R.id.ib_setting: {
                manual = false;
                auto = false;
                viewAll = false;
                setting = true;

                if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
            }
            break;

            case R.id.rl_manual_mode_child: {
                manual = true;
                auto = false;
                viewAll = false;
                setting = false;

                if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
            }
            break;

            case R.id.rl_auto_mode_child: {
                manual = false;
                auto = true;
                viewAll = false;
                setting = false;

                if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
            }
            break;

            case R.id.rl_view_all_signature_child: {
                manual = false;
                auto = false;
                viewAll = true;
                setting = false;

                if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
            }
            break;
        }
    }

    /**
     * This and the three methods below start a screen without finishing this one, so back from it
     * returns here.
     */
    public void manual_mode_activity() {
        Intent i = new Intent(getApplicationContext(), ManualModeActivity.class);
        startActivity(i);
    }

    public void auto_mode_activity() {
        Intent i = new Intent(getApplicationContext(), AutoModeActivity.class);
        startActivity(i);
    }

    public void setting() {
        Intent i = new Intent(getApplicationContext(), SettingActivity.class);
        startActivity(i);
    }

    public void viewAllSignature() {
        Intent i = new Intent(getApplicationContext(), ViewAllSignatureActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back opens the start screen and finishes this one instead of leaving the app.
        start_activity();
    }
}
