/*
 * Listener that reports a finished inventory query to native code as
 * cp.GoogleIABv3_OnQueryInventoryFinished, built on the result's JSON.
 */
package com.zalnero.copra.googleplay.billing;

import org.json.JSONException;
import org.json.JSONObject;

class InventoryResultHandler implements InventoryQueryListener {
	final GooglePlayBilling manager;

	InventoryResultHandler(GooglePlayBilling manager) {
		this.manager = manager;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		if (manager.helper != null) {
			JSONObject json = result.toJson();
			// The inventory is attached only on success; a failed query sends just the result
			// fields.
			if (result.isSuccess()) {
				try {
					json.put("inventory", inventory.toJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			manager.sendMessage("cp.GoogleIABv3_OnQueryInventoryFinished", json);
		}
	}
}
