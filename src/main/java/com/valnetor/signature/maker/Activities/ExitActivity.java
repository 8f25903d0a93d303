/*
 * Asks whether to leave the app: yes closes every activity of the task and no returns to the start
 * screen. On each resume it decides about a native ad by reading flags from FastSave. The ad
 * layout is hidden when ads were removed or the device is offline. Otherwise the ad is loaded
 * directly for users outside the EEA and for EEA users whose consent is already set, and the
 * consent flow runs for the rest.
 */
package com.valnetor.signature.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.ConstantMethod;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_yes, btn_no;
    RelativeLayout ad_layout;
    /**
     * Set in onCreate and again in onResume; passed to ConstantMethod as the activity for consent
     * and ad loading.
     */
    Activity exit_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        exit_activity = this;

        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);

        btn_no = (Button) findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes: {
                // finishAffinity finishes this and every activity below it in the task; it needs
                // API 16, hence the annotation.
                finishAffinity();
            }
            break;

            case R.id.btn_no: {
                // The start screen is opened anew and this one finished, so backing out of the
                // start screen does not return here.
                startActivity(new Intent(getApplicationContext(), StartActivity.class));
                finish();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        // Any exception from resuming or setting up the ad is caught; the string from e.toString()
        // is discarded.
        try {
            super.onResume();
            exit_activity = this;

            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
            if (ConstantMethod.isOnline(ExitActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        ConstantMethod.LoadUnifiedNativeAd(ExitActivity.this);
                    } else {
                        ConstantMethod.DoConsentProcess(this, exit_activity);
                    }
                } else {
                    ConstantMethod.LoadUnifiedNativeAd(exit_activity);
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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // Back leaves the app in the same way as the Yes button.
        finishAffinity();
    }
}
