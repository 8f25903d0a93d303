// Stand-in for the Play Store's in-app billing service, which cannot be had here. connect()
// plays the part of binding to the store's service. The user here has not paid: a buy request
// for an item not owned answers "user canceled" (1), an owned item answers "already owned" (7);
// it never answers OK (0) and never issues a buy intent.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class InAppBillingService {

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> OWNED = new HashSet<String>();

    private InAppBillingService() {
    }

    public static InAppBillingService connect(Context context) {
        return new InAppBillingService();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, OWNED.contains(sku)
                ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                : BILLING_RESPONSE_RESULT_USER_CANCELED);
        return result;
    }

    /**
     * Marks an item as owned or not owned. Only tests call this; nothing in the app calls it.
     */
    public static void setOwned(String sku, boolean owned) {
        if (owned) {
            OWNED.add(sku);
        } else {
            OWNED.remove(sku);
        }
    }
}
