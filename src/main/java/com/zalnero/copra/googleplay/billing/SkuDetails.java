/*
 * Wraps one product description's JSON: the constructor pulls out a few string fields, and toJson
 * re-parses the stored raw text so every original key survives, plus a class tag and the item
 * type.
 */
package com.zalnero.copra.googleplay.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;

    String productId;
    String type;
    String price;
    String title;
    String description;

    String originalJson;

    /**
     * Malformed JSON throws; missing keys become "".
     */
    public SkuDetails(String itemType, String originalJson) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        JSONObject object = new JSONObject(originalJson);
        this.productId = object.optString("productId");
        this.type = object.optString("type");
        this.price = object.optString("price");
        this.title = object.optString("title");
        this.description = object.optString("description");
    }

    /**
     * Starts from the raw JSON rather than the parsed fields, so an existing "__class__" or
     * "itemType" key in that JSON is overwritten here.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject(this.originalJson);
            object.put("__class__", "SkuDetails");
            object.put("itemType", this.itemType);
        } catch(JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.originalJson;
    }
}
