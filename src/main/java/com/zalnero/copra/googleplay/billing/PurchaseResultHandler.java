/*
 * Listener that reports a finished purchase flow to native code as cp.GoogleIABv3_OnPurchased,
 * built on the result's JSON.
 */
package com.zalnero.copra.googleplay.billing;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResultHandler implements PurchaseListener {
	final GooglePlayBilling manager;
	PurchaseResultHandler(GooglePlayBilling manager) {
		this.manager = manager;
	}
	@Override
	public void onPurchaseFinished(BillingResult result, PurchaseInfo info, String sku, String developerPayload) {
		if (manager.helper != null) {
			JSONObject json = result.toJson();
			try {
				// With purchase info, the purchase JSON is attached. Without it, the requested sku
				// and payload are sent instead, so native code can still tell which request ended.
				if (info != null) {
					json.put("purchase", info.toJson());
				} else {
					json.put("sku", sku);
					json.put("developerPayload", developerPayload);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			manager.sendMessage("cp.GoogleIABv3_OnPurchased", json);
		}
	}
}
