/*
 * Shows the privacy policy page from Constant.privacy_policy_url in a WebView and covers each page
 * load with a loading dialog that MyWebViewClient opens on page start and dismisses on page
 * finish. The is_from_start extra, default false, decides how the back key leaves the screen.
 */
package com.valnetor.signature.maker.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;

public class PrivacyPolicyActivity extends AppCompatActivity
{
    /**
     * Static, so the static DismissLoadingDialog can reach it. Only the most recently created
     * dialog is held here; a new one dismisses the earlier first, and destroy lets it go.
     */
    private static Dialog loading_dialog;
    private static TextView loading_dialog_message;

    protected WebView webView;
    boolean isfrom_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);

        webView = (WebView)findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(Constant.privacy_policy_url);

        isfrom_start = getIntent().getBooleanExtra("is_from_start",false);
    }

    /**
     * Links open inside this WebView: returning true after loadUrl keeps the URL from being handed
     * to another app, and every new load passes through onPageStarted and so shows the dialog
     * again.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            ShowLoadingDialog("Fetching Privacy & Policy");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            DismissLoadingDialog();
        }
    }

    /**
     * Builds and shows a new dialog on each call and stores it in the static fields, replacing any
     * reference held before; the earlier dialog has to be dismissed first, as ShowLoadingDialog
     * does. The message uses the font asset at Constant.roboto_font_path.
     */
    public void LoadingDialog(String strmessage)
    {
        loading_dialog = new Dialog(this,R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);

        loading_dialog_message = (TextView)loading_dialog.findViewById(R.id.dialog_loading_txt_message);

        Typeface tf = Typeface.createFromAsset(getAssets(),Constant.roboto_font_path);
        loading_dialog_message.setTypeface(tf);
        loading_dialog_message.setText(strmessage);

        loading_dialog.show();
    }

    private void ShowLoadingDialog(String strtext)
    {
        // A redirect starts the page again; the dialog from the earlier start goes first.
        DismissLoadingDialog();
        LoadingDialog(strtext);
    }

    private static void DismissLoadingDialog()
    {
        if(loading_dialog != null)
        {
            loading_dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The static fields would otherwise keep a shown dialog and this screen alive.
        DismissLoadingDialog();
        loading_dialog = null;
        loading_dialog_message = null;
        super.onDestroy();
    }

    /**
     * Opens StartActivity with no transition animation and closes this screen.
     */
    public void StartActivity() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With the flag set the screen closes straight away through finish; without it the default
        // back handling applies, as when SettingActivity opens this screen with false.
        if(isfrom_start)
        {
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
