/*
 * Runs the splash screen that decides, from flags kept in FastSave, whether an interstitial ad is
 * shown before StartActivity opens. setView starts in-app billing setup and then takes one of
 * three paths: a plain 3-second wait when ads were bought off, the ad-consent flow when online
 * with no stored consent, or loading the ad. The ad listener and the delayed timers share the
 * Ad_Show flag, so only the first of them to run moves the user on. The consent dialog and the
 * purchase callback write back the REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS, ADS_CONSENT_SET and
 * EEA_USER flags that later launches and StartActivity read.
 */
package com.valnetor.signature.maker.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;
import com.valnetor.signature.maker.Utils.ConstantMethod;
import com.valnetor.signature.maker.inapp.IabHelper;
import com.valnetor.signature.maker.inapp.IabResult;
import com.valnetor.signature.maker.inapp.Purchase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {
    Typeface roboto_font_type;
    String TAG = "SplashActivity :";
    /**
     * True from the moment an ad request is sent until an ad callback or a timer moves on; each of
     * them checks and clears it, so StartActivity is opened once.
     */
    boolean Ad_Show =false;
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult hands the matching result back
     * to buyHelper.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    private InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;
    private IabHelper buyHelper;
    /** Holds the delayed steps, so that leaving the splash early drops them. */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_splash_screen);
        setView();
    }

    /**
     * Must run before setContentView in onCreate, because Android rejects requestWindowFeature
     * once content has been set.
     */
    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setView() {
        // Loaded here because ShowAdMobConsentDialog applies this font to every text view of the
        // dialog.
        roboto_font_type = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        buyHelper = new IabHelper(SplashScreenActivity.this, "YOUR_PLAY_LICENSE_KEY");
        // The setup result is only logged; the branching below goes on without waiting for it.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-App setup Failed: " + result);
                }
                else {
                    Log.e(TAG, "In-app setup OK");
                }
            }
        });

        // REMOVE_ADS skips ads entirely; otherwise an online device with no stored consent first
        // goes through the consent flow.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(ConstantMethod.isOnline(SplashScreenActivity.this)){
                if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    ContinueAdsProcess();
                else
                    DoConsentProcess();
            } else {
                // Offline devices still try to load the ad; a failed load falls back through
                // onAdFailedToLoad, and the 15-second timer covers a load that never answers.
                ContinueAdsProcess();
            }
        } else
            ContinueWithoutAdsProcess();
    }

    private void ContinueAdsProcess(){
        // Posted before the ad is requested, so the 15000 ms cap covers the whole load; if Ad_Show
        // is still set by then, the user moves on without an ad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Ad_Show)
                    StartScreen();
            }
        }, 15000);
        LoadAd();
    }
    private void LoadAd(){
        Bundle extras = new Bundle();
        // The "npa" = "1" extra marks the request as non-personalized, and it is attached only
        // when the stored consent asked for that.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
        {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            interstitial_adRequest = new AdRequest.Builder()
                    .build();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.Interstitial_add_key);
        interstitialAd.loadAd(interstitial_adRequest);
        Ad_Show = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The Ad_Show check keeps an ad that loads after a timer already moved on from
                // being shown.
                if (interstitialAd.isLoaded() && Ad_Show) {
                    // StartActivity is opened beneath the ad before it shows, so closing the ad
                    // reveals it; this path skips the storage permission check.
                    StartScreenWithoutFinish();
                    Ad_Show = false;
                    interstitialAd.show();
                    overridePendingTransition(0,0);
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Waits 3 seconds before moving on, and does nothing if the 15-second timer
                // already cleared Ad_Show.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Ad_Show)
                            StartScreen();
                    }
                }, 3000);
            }
            @Override
            public void onAdClosed() {
                // Ends the splash once the ad is closed, so pressing back in StartActivity does
                // not return here.
                finish();
            }
            @Override
            public void onAdOpened() {  super.onAdOpened();    }
            @Override
            public void onAdLeftApplication() {      super.onAdLeftApplication();    }
        });
    }

    /**
     * Clearing the flag first stops any still-pending timer from running this a second time.
     */
    private void StartScreen() {
        Ad_Show = false;
        PermissionDialog();
    }

    private void PermissionDialog() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Granted opens StartActivity and ends the splash; denied shows a toast
                        // and finishAffinity closes this activity and those below it in the task.
                        if (report.areAllPermissionsGranted()) {
                            Intent intent=new Intent(SplashScreenActivity.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(SplashScreenActivity.this, "SignatureMaker need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                            finishAffinity();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Asks the consent SDK for this publisher's status and turns the answer into stored flags
     * before ads are loaded.
     */
    private void DoConsentProcess() {
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        String[] publisherIds = {Constant.admob_pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(SplashScreenActivity.this).isRequestLocationInEeaOrUnknown()) {
                    // EEA or unknown locations go through consent; others only store EEA_USER
                    // false and load ads, leaving ADS_CONSENT_SET unset, so later launches ask
                    // again.
                    Log.e(TAG, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // A known choice is stored and the ad path continues; UNKNOWN opens the dialog
                    // with cancel disabled, so the user must pick one of its options.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        Log.e(TAG, "User has neither granted nor declined consent!");
                        ShowAdMobConsentDialog(false);
                    }
                } else {
                    Log.e(TAG, "User is not from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    ContinueAdsProcess();
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update writes no consent flags and continues according to the stored
                // REMOVE_ADS flag.
                Log.e("Consent Status :", "Status Failed :"+errorDescription);
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                    ContinueAdsProcess();
                else
                    ContinueWithoutAdsProcess();
            }
        });
    }
    /**
     * Returns the MD5 of the string's default-charset bytes as lower-case hex, two characters per
     * byte, so 16 bytes give 32 characters; it returns "" if MD5 is unavailable.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -1 becomes 255
                // and "ff", while byte 10 becomes "a" and is padded to "0a" below.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Builds the consent dialog with four choices: personalized ads, non-personalized ads, buying
     * ad removal, or exiting. With iscancelable false, back and outside taps cannot dismiss it.
     */
    public void ShowAdMobConsentDialog(boolean iscancelable)
    {
        final Dialog eu_consent_dialog = new Dialog(SplashScreenActivity.this, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(iscancelable);
        TextView txt_appname = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_ask_continue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        TextView txt_learn_more = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView txt_continue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView txt_irrelevant = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView txt_remove_ads = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView txt_exit = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        txt_appname.setTypeface(roboto_font_type);
        txt_care.setTypeface(roboto_font_type);
        txt_ask_continue.setTypeface(roboto_font_type);
        txt_desc.setTypeface(roboto_font_type);
        txt_learn_more.setTypeface(roboto_font_type);
        txt_continue.setTypeface(roboto_font_type);
        txt_irrelevant.setTypeface(roboto_font_type);
        txt_remove_ads.setTypeface(roboto_font_type);
        txt_exit.setTypeface(roboto_font_type);

        RelativeLayout rl_continue = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rl_irrelevant = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rl_remove_ads = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rl_exit = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        String app_name = getApplication().getResources().getString(R.string.app_name);
        String app_desc = "You can change your choice anytime for "+app_name+" in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";

        txt_appname.setText(app_name);
        txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        txt_ask_continue.setText("Can we continue to use yor data to tailor ads for you?");
        txt_desc.setText(app_desc);
        txt_learn_more.setText("Privacy & Policy\nHow App & our partners uses your data!");
        // Personalized choice: stores consent, clears the non-personalized flag and continues to
        // the ad path.
        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                String thank_you = getString(R.string.thank_you);
                ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, thank_you);
                ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });
        // Non-personalized choice: same as above but sets SHOW_NON_PERSONALIZE_ADS, so LoadAd adds
        // the "npa" extra.
        rl_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                String thank_you = getString(R.string.thank_you);
                ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, thank_you);
                ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });
        rl_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                // Starts the purchase; its result comes back through onActivityResult to the
                // listener in InappProductProcess.
                InappProductProcess(Constant.remove_ads_sku);
            }
        });
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                ExitApp();
            }
        });
        txt_learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page in another app and leaves the dialog showing.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url));
                startActivity(i);
            }
        });
        eu_consent_dialog.show();
    }

    private void InappProductProcess(String sku){
        // The empty last argument is the payload string sent with the purchase.
        buyHelper.launchPurchaseFlow(SplashScreenActivity.this, sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try
                {
                    // A success or response 7 both set REMOVE_ADS and continue without ads, each
                    // with its own toast; any other failure exits the app. Exceptions are only
                    // printed, so nothing moves on after one.
                    if (result.isSuccess()) {
                        ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, "Ads removed successfully!");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess();
                    } else if (result.getResponse() == 7) {
                        ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess();
                    } else if (result.isFailure()) {
                        Log.e(TAG, "In-App purchase failed!");
                        ExitApp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "");
    }
    private void ExitApp(){
        // Sends the task to the background, ends the activity and then ends the whole process.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    private void ContinueWithoutAdsProcess(){
        // Fixed 3-second splash when no ad is shown, then the permission check in StartScreen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartScreen();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending timer, so StartScreen cannot run after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach buyHelper only after setup created it; handleActivityResult routes the
        // purchase result to its listener.
        if (buyHelper == null) return;
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used only by the ad path: it clears the flag so pending timers do nothing, and leaves the
     * splash alive until the ad closes.
     */
    private void StartScreenWithoutFinish() {
        Ad_Show = false;
        Intent intent=new Intent(SplashScreenActivity.this, StartActivity.class);
        startActivity(intent);
    }
}
