/*
 * Shows one saved signature image full screen, decoded from the file path in the "image" extra,
 * with share, home and my-work buttons. An interstitial ad is prepared on each resume under the
 * same stored flags as the list screen. Tapping home or my-work records the target in the home and
 * mywork flags, then ShowInterstitialAd either shows the ad, with NextScreen run after it closes,
 * or calls NextScreen at once. The is_list extra, set when the grid adapter opens this screen,
 * decides whether back and my-work start a new list screen or just finish this one.
 */
package com.valnetor.signature.maker.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;
import com.valnetor.signature.maker.Utils.ConstantMethod;

import java.io.File;

@SuppressLint("ALL")
public class ViewFullImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute file path from the "image" extra; it is used both to decode the bitmap and to build
     * the share URI.
     */
    String imagename;
    ImageView iv_signature,iv_home,iv_mywork;
    ImageButton ib_share;
    /**
     * True when opened from the signature grid; it defaults to false when the extra is absent.
     */
    boolean is_list;

    Activity viewfullimage_activity = null;
    AdRequest interstitial_adRequest;
    /**
     * Stays null until LoadAd runs, and ShowInterstitialAd treats null as having no ad.
     */
    private InterstitialAd mInterstitialAd;
    boolean mywork = false;
    boolean home = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        ib_share = findViewById(R.id.ib_share);
        ib_share.setOnClickListener(this);

        iv_signature = findViewById(R.id.iv_signature);
        imagename = getIntent().getStringExtra("image");
        is_list = getIntent().getBooleanExtra("is_list",false);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // with no picture.
        Bitmap bitmap = BitmapFactory.decodeFile(imagename, opt);
        iv_signature.setImageBitmap(bitmap);

        iv_home = findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);

        iv_mywork = findViewById(R.id.iv_mywork);
        iv_mywork.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Assigned before AdMobConsent so the consent process receives a non-null Activity.
            viewfullimage_activity = ViewFullImageActivity.this;
            AdMobConsent();
        }catch (Exception e){e.toString();}
    }

    private void AdMobConsent() {
        // Unlike the list screen, an ad-free or offline user gets no ad work and nothing is
        // hidden; mInterstitialAd then stays null or keeps the ad created on an earlier resume.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(ViewFullImageActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        ConstantMethod.DoConsentProcess(ViewFullImageActivity.this, viewfullimage_activity);
                    }
                } else {
                    LoadAd();
                }
            }
        }
    }

    private void LoadAd() {
        try {
            Bundle extra = new Bundle();
            extra.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extra).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A new InterstitialAd is created on every resume, replacing the reference to any
            // earlier one.
            mInterstitialAd = new InterstitialAd(ViewFullImageActivity.this);
            mInterstitialAd.setAdUnitId(Constant.Interstitial_add_key);
            mInterstitialAd.loadAd(interstitial_adRequest);
            // The listener is attached right after loadAd. Only onAdClosed acts: it sends the user
            // on through NextScreen, using the target recorded by the click.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When an ad is loaded, NextScreen runs from onAdClosed once the ad is dismissed. In every
     * other case it runs once, immediately.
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
     * With is_list, a new list screen is started and this one finished with no animation;
     * otherwise the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if(is_list){
            startActivity(new Intent(getApplicationContext(),ViewAllSignatureActivity.class));
            overridePendingTransition(0,0);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_share:
                share();
                break;
            case R.id.iv_home:
                // Exactly one of home/mywork is true after a click. NextScreen reads them,
                // including later from onAdClosed.
                home = true;
                mywork = false;
                ShowInterstitialAd();
                break;

            case R.id.iv_mywork:
                home = false;
                mywork = true;
                ShowInterstitialAd();
                break;
        }
    }

    /**
     * Reads the flags set in onClick. home is checked first, though onClick never sets both; if
     * neither is set, nothing happens.
     */
    public void NextScreen(){
        if (home){
            home_activity();
        }else if (mywork){
            mywork_activity();
        }
    }

    public void home_activity(){
        startActivity(new Intent(getApplicationContext(),HomeActivity.class));
        finish();
    }

    /**
     * When opened from the list, finishing returns to the activity beneath this one; otherwise a
     * list screen is started first.
     */
    public void mywork_activity(){
        if (is_list){
            finish();
        }else {
            startActivity(new Intent(getApplicationContext(),ViewAllSignatureActivity.class));
            finish();
        }
    }

    public void share(){
        final File imageFile = new File(imagename);
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority.
        Uri url = FileProvider.getUriForFile(this,"com.valnetor.signature.maker.provider",imageFile);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM,url);
        // Wrapping the intent in a chooser makes the user pick the receiving app each time.
        startActivity(Intent.createChooser(share, "Share Image"));
    }
}
