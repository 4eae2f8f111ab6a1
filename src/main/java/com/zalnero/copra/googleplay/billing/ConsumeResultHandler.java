/*
 * Listener that turns a finished consume into a cp.GoogleIABv3_OnConsumed message for native code:
 * the result's JSON plus the purchase JSON under "purchase".
 */
package com.zalnero.copra.googleplay.billing;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumeResultHandler implements ConsumeListener {
	final GooglePlayBilling manager;
	ConsumeResultHandler(GooglePlayBilling manager) {
		this.manager = manager;
	}
	@Override
	public void onConsumeFinished(PurchaseInfo purchase, BillingResult result) {
		// Once dispose has cleared helper, late callbacks send nothing.
		if (manager.helper != null) {
			JSONObject json = result.toJson();
			try {
				json.put("purchase", purchase.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			manager.sendMessage("cp.GoogleIABv3_OnConsumed", json);
		}
	}
}
