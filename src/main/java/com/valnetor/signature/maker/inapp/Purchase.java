package com.valnetor.signature.maker.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as reported by the store, parsed from its JSON purchase data.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String orderId;
    private final String token;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.sku = json.optString("productId");
        this.orderId = json.optString("orderId");
        this.token = json.optString("purchaseToken");
        this.developerPayload = json.optString("developerPayload");
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }
}
