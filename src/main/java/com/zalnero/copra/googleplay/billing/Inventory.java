package com.zalnero.copra.googleplay.billing;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The sku details and the owned purchases that a query found, each by sku. */
public class Inventory {
    final Map<String, SkuDetails> skus = new LinkedHashMap<String, SkuDetails>();
    final Map<String, PurchaseInfo> purchases = new LinkedHashMap<String, PurchaseInfo>();

    /**
     * "skus" and "purchases" are objects keyed by sku, holding each item's toJson(). Returns null
     * if a put fails.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            JSONObject s = new JSONObject();
            for (Map.Entry<String, SkuDetails> e : skus.entrySet()) {
                s.put(e.getKey(), e.getValue().toJson());
            }
            JSONObject p = new JSONObject();
            for (Map.Entry<String, PurchaseInfo> e : purchases.entrySet()) {
                p.put(e.getKey(), e.getValue().toJson());
            }
            object.put("__class__", "Inventory");
            object.put("skus", s);
            object.put("purchases", p);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
