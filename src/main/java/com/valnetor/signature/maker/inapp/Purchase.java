package com.valnetor.signature.maker.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as reported by the store, parsed from its JSON purchase data.
 */
public class Purchase {

    private final String sku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
