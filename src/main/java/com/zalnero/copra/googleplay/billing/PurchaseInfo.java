/*
 * Holds one purchase record: the constructor parses the raw JSON into fields once and keeps the
 * raw text and signature unchanged, so toJson can emit a small tagged wrapper carrying type,
 * signature and that original text instead of the parsed fields.
 */
package com.zalnero.copra.googleplay.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    String purchaseType;
    String productId;
    String signature;
    String originalJson;

    String packageName;
    String orderId;
    long purchaseTime;
    int purchaseState;

    String developerPayload;
    String token;

    /**
     * Only malformed JSON throws here; keys that are absent parse as "" for strings and 0 for
     * purchaseTime and purchaseState because every read uses opt*.
     */
    public PurchaseInfo(String type, String originalJson, String signature) throws JSONException {
        this.purchaseType = type;
        this.originalJson = originalJson;
        JSONObject object = new JSONObject(this.originalJson);

        this.orderId = object.optString("orderId");
        this.packageName = object.optString("packageName");
        this.productId = object.optString("productId");
        this.purchaseTime = object.optLong("purchaseTime");
        this.purchaseState = object.optInt("purchaseState");
        this.developerPayload = object.optString("developerPayload");

        // "token" takes precedence, "purchaseToken" is the fallback
        this.token = object.optString("token", object.optString("purchaseToken"));

        this.signature = signature;
    }

    /**
     * Returns null when a put throws; with org.json, a null type or signature drops that key
     * instead of storing a null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("__class__", "Purchase");
            object.put("type", this.purchaseType);
            object.put("signature", this.signature);
            object.put("original_json", this.originalJson);
        } catch(JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public String getPurchaseType() {
        return this.purchaseType;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        // Prints the full raw JSON, so every field, token included, appears in the output.
        return "PurchaseInfo(type:"+this.purchaseType+"):" + this.originalJson;
    }
}
