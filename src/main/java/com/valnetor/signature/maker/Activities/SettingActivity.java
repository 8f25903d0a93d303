/*
 * Settings screen whose rows buy ad removal, open the privacy policy, show open-source licences,
 * and share or rate the app, all routed through onClick. An IabHelper is set up in onCreate, and
 * onActivityResult passes results to it so a purchase started from the ad-removal row can finish.
 * A successful or already-owned purchase stores REMOVE_ADS and hides the ad area and the purchase
 * row. Each resume reruns AdMobConsent, which reads that flag and then hides ad_layout, starts the
 * consent process or loads a native ad.
 */
package com.valnetor.signature.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;
import com.valnetor.signature.maker.Utils.ConstantMethod;
import com.valnetor.signature.maker.inapp.IabHelper;
import com.valnetor.signature.maker.inapp.IabResult;
import com.valnetor.signature.maker.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_pay_add_free_version, rl_privacy_policy, rl_license, rl_share_app, rl_rate_us, rl_version_name;
    TextView tv_version_code;
    ImageView iv_back;

    View divider_pay_add_free_version;

    RelativeLayout ad_layout;
    Activity setting_activity = null;

    /**
     * Set up once in onCreate; InappProductProcess and onActivityResult both depend on it.
     */
    private IabHelper buyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        setting_activity = this;

        buyHelper = new IabHelper(SettingActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // The setup outcome is only logged; the purchase row stays tappable whichever way it ends.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        divider_pay_add_free_version = findViewById(R.id.divider_pay_add_free_version);

        tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        tv_version_code.setText("1.2");

        rl_version_name = (RelativeLayout) findViewById(R.id.rl_version_name);
        rl_version_name.setOnClickListener(this);

        rl_pay_add_free_version = (RelativeLayout) findViewById(R.id.rl_pay_add_free_version);
        rl_pay_add_free_version.setOnClickListener(this);

        rl_share_app = (RelativeLayout) findViewById(R.id.rl_share_app);
        rl_share_app.setOnClickListener(this);

        rl_rate_us = (RelativeLayout) findViewById(R.id.rl_rate_us);
        rl_rate_us.setOnClickListener(this);

        rl_privacy_policy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        rl_privacy_policy.setOnClickListener(this);

        rl_license = (RelativeLayout) findViewById(R.id.rl_license);
        rl_license.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_pay_add_free_version:
                InappProductProcess(Constant.remove_ads_sku);
                break;
            case R.id.rl_privacy_policy:
                PrivacyPolicyScreen();
                break;
            case R.id.rl_license:
                // Any exception while the licence dialog is built or shown is printed and the
                // screen stays as it was.
                try {
                    LicenseAgreement();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_share_app:
                ConstantMethod.ShareApp(SettingActivity.this);
                break;
            case R.id.rl_rate_us:
                ConstantMethod.RateApp(SettingActivity.this);
                break;
        }
    }

    private void InappProductProcess(String product) {

        // 10001 is the request code the purchase flow is started with; its result reaches
        // buyHelper through onActivityResult.
        buyHelper.launchPurchaseFlow(this, product, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    // Only success and response 7 change anything; both store REMOVE_ADS as true
                    // and hide the ad area, the purchase row and its divider, while any other
                    // response leaves the screen as it is.
                    if (result.isSuccess()) {
                        ConstantMethod.ShowSuccessToast(SettingActivity.this, "Ads removed successfully.");

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                        // ad_layout is looked up here as well, since AdMobConsent fills the field
                        // only on the paths that hide the ads.
                        ad_layout = findViewById(R.id.ad_layout);
                        ad_layout.setVisibility(View.GONE);
                        rl_pay_add_free_version.setVisibility(View.GONE);
                        divider_pay_add_free_version.setVisibility(View.GONE);

                    } else if (result.getResponse() == 7) {
                        // 7: item already owned
                        ConstantMethod.ShowSuccessToast(SettingActivity.this, "Item already purchased.");

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                        ad_layout = findViewById(R.id.ad_layout);
                        ad_layout.setVisibility(View.GONE);
                        rl_pay_add_free_version.setVisibility(View.GONE);
                        divider_pay_add_free_version.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that handleActivityResult does not claim fall through to the default handling.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void LicenseAgreement() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }

    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
        // False makes the back key on the policy screen use default handling, which returns here.
        intent.putExtra("is_from_start", false);
        startActivity(intent);
    }

    /**
     * Ads removed or no network hides ad_layout; an EEA user without stored consent gets the
     * consent process; every other case loads a unified native ad through ConstantMethod.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (ConstantMethod.isOnline(SettingActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        ConstantMethod.LoadUnifiedNativeAd(SettingActivity.this);
                    } else {
                        ConstantMethod.DoConsentProcess(SettingActivity.this, setting_activity);
                    }

                } else {
                    ConstantMethod.LoadUnifiedNativeAd(setting_activity);
                }

            } else {
                ad_layout = findViewById(R.id.ad_layout);
                ad_layout.setVisibility(View.GONE);
            }

        } else {
            ad_layout = findViewById(R.id.ad_layout);
            ad_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {

        // Running on every resume means a REMOVE_ADS value stored after a purchase also keeps the
        // ad area hidden on later visits.
        try {
            super.onResume();
            setting_activity = SettingActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
}
