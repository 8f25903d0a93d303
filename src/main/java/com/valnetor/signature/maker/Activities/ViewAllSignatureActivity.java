/*
 * Lists saved signature images from the DrawingCanvas folder on external storage in a two-column
 * vertical grid, newest first, and handles the banner ad on each resume according to stored flags.
 * onCreate sets up the grid, then showImageList fills arrayList once and hands it to
 * ViewAllSignatureAdapter. onResume runs AdMobConsent, which loads the banner, starts the consent
 * process or hides the ad container. Back, from the toolbar icon or the system key, starts
 * HomeActivity and finishes this screen without animation.
 */
package com.valnetor.signature.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnetor.signature.maker.Adapter.ViewAllSignatureAdapter;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.ConstantMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewAllSignatureActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout ad_layout;
    ImageView iv_back;
    RecyclerView rv_view_all_signature_list;
    ViewAllSignatureAdapter viewAllSignatureAdapter;
    /**
     * Paths of the listed files, filled in showImageList; the adapter receives this same list
     * object, so it is filled before setAdapter.
     */
    ArrayList<String> arrayList = new ArrayList<>();

    AdView banner_ad;
    AdRequest banner_adRequest;
    /**
     * Set in onResume and passed as the Activity to the consent process; it is null until the
     * first resume.
     */
    Activity viewAll_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_signature);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_view_all_signature_list = findViewById(R.id.rv_view_all_signature_list);
        // Two cells per row; with vertical orientation the grid scrolls downward and fills each
        // row left to right.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_view_all_signature_list.setLayoutManager(gridLayoutManager);

        // Called only from onCreate, so files saved while this screen is paused appear only once
        // it is created again.
        showImageList();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Assigned before AdMobConsent so that the consent call below gets this activity
            // rather than null.
            viewAll_activity = ViewAllSignatureActivity.this;
            AdMobConsent();
        }catch (Exception e){e.toString();}
    }

    private void LoadAd() {
        try {
            Bundle extra = new Bundle();
            extra.putString("npa", "1");
            // The npa=1 extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is stored as true, otherwise a plain request is built.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extra).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            // Any failure while building the request or loading the banner is caught and printed,
            // so the screen still opens.
            banner_ad = (AdView) findViewById(R.id.banner_ad);
            banner_ad.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order: REMOVE_ADS hides the ad area, being offline also hides it, an EEA
     * user without ADS_CONSENT_SET goes through the consent process, and everyone else loads the
     * banner. For example, an online non-EEA user with REMOVE_ADS false reaches LoadAd directly.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(ViewAllSignatureActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        // On this path no banner is loaded during this resume.
                        ConstantMethod.DoConsentProcess(ViewAllSignatureActivity.this, viewAll_activity);
                    }
                } else {
                    LoadAd();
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

    private void showImageList() {
        // If this absolute folder does not exist, the list stays empty and the adapter shows no
        // cells.
        final String path = Environment.getExternalStorageDirectory() + "/DrawingCanvas/";
        File directory = new File(path);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles answers null when the folder cannot be read, which then shows nothing.
            if (files == null) {
                files = new File[0];
            }

            // newest first
            Arrays.sort(files, new Comparator<File>() {
                // Long.compare requires API 19, hence the annotation.
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public int compare(File lhs, File rhs) {
                    // The arguments are reversed, so a file modified at 2000 ms sorts before one
                    // modified at 1000 ms, which gives the newest-first order.
                    return Long.compare(rhs.lastModified(), lhs.lastModified());
                }
            });

            for (int i = 0; i < files.length; i++) {
                // Each entry is stored as its full path string; with no filter on listFiles,
                // subdirectories are included too.
                arrayList.add(files[i].toString());
            }
        }
        viewAllSignatureAdapter = new ViewAllSignatureAdapter(getApplicationContext(),arrayList);
        rv_view_all_signature_list.setAdapter(viewAllSignatureAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous activity in the stack. It starts HomeActivity
        // explicitly and finishes this one, and overridePendingTransition(0,0) suppresses the
        // transition animation.
        startActivity(new Intent(getApplicationContext(),HomeActivity.class));
        finish();
        overridePendingTransition(0,0);
    }
}
