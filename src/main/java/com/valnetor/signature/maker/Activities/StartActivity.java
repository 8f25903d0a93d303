/*
 * Shows the start menu, whose two entries open HomeActivity or PrivacyPolicyActivity, and decides
 * whether a native ad is loaded into it. The decision reads the FastSave flags written by the
 * splash screen: REMOVE_ADS or no network hides ad_layout, an EEA user without stored consent goes
 * through ConstantMethod's consent flow, and everyone else gets the native ad. Back opens
 * ExitActivity and finishes this screen.
 */
package com.valnetor.signature.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.ConstantMethod;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    Activity start_activity = null;
    RelativeLayout rl_start_signature_child,rl_privacy_policy_child;
    RelativeLayout ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Set before AdMobConsent, which passes this reference to the ConstantMethod calls.
        start_activity = this;
        AdMobConsent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, so older devices keep the default
            // bar.
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
        rl_start_signature_child = (RelativeLayout) findViewById(R.id.rl_start_signature_child);
        rl_start_signature_child.setOnClickListener(this);
        rl_privacy_policy_child = (RelativeLayout) findViewById(R.id.rl_privacy_policy_child);
        rl_privacy_policy_child.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_signature_child:
                Home_Activity();
                break;
            case R.id.rl_privacy_policy_child:
                PrivacyPolicyScreen();
                break;
        }
    }
    public void Home_Activity() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
    }
    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(StartActivity.this, PrivacyPolicyActivity.class);
        // The flag tells PrivacyPolicyActivity it was opened from this screen.
        intent.putExtra("is_from_start", true);
        startActivity(intent);
    }

    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(ConstantMethod.isOnline(StartActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    // Consent already stored by the splash or an earlier run loads the ad
                    // directly; otherwise consent is asked first.
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                        ConstantMethod.LoadUnifiedNativeAd(StartActivity.this);
                    else
                        ConstantMethod.DoConsentProcess(StartActivity.this, start_activity);
                }else
                    ConstantMethod.LoadUnifiedNativeAd(start_activity);
            } else {
                // Without network no ad can load, so the space reserved for it is removed from the
                // layout.
                ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                ad_layout.setVisibility(View.GONE);
            }
        } else {
            ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            ad_layout.setVisibility(View.GONE);
        }
    }

    public void exit_activity() {
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the splash, which has finished; it goes to ExitActivity instead.
        exit_activity();
    }

}
