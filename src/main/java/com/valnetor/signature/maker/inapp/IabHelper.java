/*
 * Buys one-time items through the store's billing service. startSetup must run first: it connects
 * and records whether inapp billing is supported, calling its listener before it returns.
 * launchPurchaseFlow then starts the store's buy screen and remembers the request code and
 * listener. The activity must pass its results to handleActivityResult. That method matches the
 * code, uses the listener once and turns the outcome into an IabResult, with a Purchase only after
 * the signature checks out. Only one purchase is tracked; a new launch replaces the stored code
 * and listener.
 */
package com.valnetor.signature.maker.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Talks to the store's billing service for one-time ("inapp") items. A purchase is reported as
 * successful only when its data carries a valid signature made with the app's public key.
 */
public class IabHelper {

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Zero is what IabResult.isSuccess treats as success, so only the verified path below reports
     * it.
     */
    private static final int BILLING_OK = 0;
    /**
     * Negative, so IabResult can tell them from the store's codes; each failure path picks one.
     */
    private static final int ERROR_BAD_RESPONSE = -1002;
    private static final int ERROR_VERIFICATION_FAILED = -1003;
    private static final int ERROR_SEND_INTENT_FAILED = -1004;
    private static final int ERROR_USER_CANCELLED = -1005;
    private static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int ERROR_NOT_SET_UP = -1008;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The application context, when there is one, keeps the helper from holding on to an Activity.
     */
    private final Context context;
    private final String base64PublicKey;
    private InAppBillingService service;
    /**
     * False until startSetup sees BILLING_OK; launchPurchaseFlow refuses to run without it.
     */
    private boolean setupDone;
    private int purchaseRequestCode;
    /**
     * Non-null only while a purchase result is awaited; handleActivityResult uses that to ignore
     * other results.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        Context app = ctx.getApplicationContext();
        this.context = app != null ? app : ctx;
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        service = InAppBillingService.connect(context);
        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        setupDone = response == BILLING_OK;
        IabResult result = setupDone
                ? new IabResult(BILLING_OK, "Setup successful")
                : new IabResult(response, "Billing not supported");
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Reported at once and nothing is stored, so a later activity result is not claimed.
        if (!setupDone) {
            report(listener, new IabResult(ERROR_NOT_SET_UP, "IAB helper is not set up"), null);
            return;
        }
        Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                ITEM_TYPE_INAPP, extraData);
        // A null bundle or a bundle without RESPONSE_CODE both count as ERROR_BAD_RESPONSE.
        int response = buyIntentBundle == null
                ? ERROR_BAD_RESPONSE : buyIntentBundle.getInt(RESPONSE_CODE, ERROR_BAD_RESPONSE);
        if (response != BILLING_OK) {
            report(listener, new IabResult(response, "Unable to buy item"), null);
            return;
        }
        @SuppressWarnings("deprecation")
        PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
        if (pendingIntent == null) {
            report(listener, new IabResult(ERROR_BAD_RESPONSE, "No buy intent"), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            report(listener, new IabResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent"), null);
        }
    }

    /** Returns false when the result is not for the purchase this helper started. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False lets the caller handle the result itself; after one delivery the listener is null,
        // so a repeated result also returns false.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before reporting, so a listener that starts another purchase in its callback
        // does not have its new listener wiped.
        purchaseListener = null;

        // Checked before data because a cancelled result can arrive without an intent.
        if (resultCode == Activity.RESULT_CANCELED) {
            report(listener, new IabResult(ERROR_USER_CANCELLED, "User cancelled"), null);
            return true;
        }
        if (data == null) {
            report(listener, new IabResult(ERROR_BAD_RESPONSE, "Null data in result"), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, ERROR_BAD_RESPONSE);
        // For example, RESULT_OK with response 7 reports 7, while any other non-cancel result code
        // with response 0 reports -1006.
        if (resultCode != Activity.RESULT_OK || response != BILLING_OK) {
            // A failure must never carry response 0, which callers read as success.
            int code = response != BILLING_OK ? response : ERROR_UNKNOWN_PURCHASE_RESPONSE;
            report(listener, new IabResult(code, "Problem purchasing item"), null);
            return true;
        }

        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
        // Verification comes before parsing, so data without a matching signature never becomes a
        // Purchase.
        if (!verifyPurchase(base64PublicKey, purchaseData, signature)) {
            report(listener, new IabResult(ERROR_VERIFICATION_FAILED, "Signature verification failed"), null);
            return true;
        }
        try {
            // Purchase reads productId; missing or malformed JSON throws JSONException and is
            // reported as a bad response.
            Purchase purchase = new Purchase(purchaseData);
            report(listener, new IabResult(BILLING_OK, "Success"), purchase);
        } catch (JSONException e) {
            report(listener, new IabResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data"), null);
        }
        return true;
    }

    /** True only when signature is a valid SHA1withRSA signature of data under the X.509 RSA key. */
    private static boolean verifyPurchase(String base64Key, String data, String signature) {
        // Empty input fails here without any key or signature work.
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            // The decoded key must be an X.509 SubjectPublicKeyInfo encoding of an RSA key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }

    private static void report(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }
}
