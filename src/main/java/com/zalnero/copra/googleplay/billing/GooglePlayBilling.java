/*
 * Bridges in-app billing to native code. startSetup creates the BillingHelper, and purchase,
 * queryInventory and consume each post a task that does the helper work on the activity's UI
 * thread. The three listener fields turn each finished operation into a JSON message sent to
 * native code through sendMessage. helper is the shared state: it is null before startSetup and
 * after dispose, and the result handlers send nothing while it is null.
 */
package com.zalnero.copra.googleplay.billing;

import android.app.Activity;
import android.content.Intent;

import com.zalnero.copra.NativeWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBilling {
	BillingHelper helper = null;
	Activity activity = null;
	InventoryQueryListener queryListener = new InventoryResultHandler(this);
	ConsumeListener consumeListener = new ConsumeResultHandler(this);
	PurchaseListener purchaseListener = new PurchaseResultHandler(this);

	public GooglePlayBilling(Activity activity) {
		this.activity = activity;
	}

	void sendMessage(String trigger, JSONObject object) {
		log(String.format("sendMessage: %s,%s", trigger, toJsonString(object)));
		NativeWrapper.javaCallCpp(trigger, toJsonString(object));
	}

	String toJsonString(JSONObject object) {
		// A null object becomes an empty string, so the native call always receives a string.
		return object != null ? object.toString() : "";
	}

	void log(String msg) {
	}


	public void purchase(String sku, String developerPayload) {
		activity.runOnUiThread(new PurchaseTask(this, sku, developerPayload));
	}

	public void queryInventory(List<String> skus) {
		activity.runOnUiThread(new QueryInventoryTask(this, skus));
	}

	public boolean isInitialized() {
		return helper != null && helper.isSetupDone();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false before setup or after dispose, so the caller can handle the activity
		// result itself.
		return helper == null ? false : helper.handleActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {
		if (helper != null) {
			try {
				helper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dispose threw, so a later startSetup builds a fresh helper.
			helper = null;
		}
	}

	public void startSetup(String publicKey) {
		// A second call while a helper exists does nothing, so setup runs at most once per helper.
		if (helper == null) {
			helper = new BillingHelper(activity);
			helper.setDebugLogging(false);
			activity.runOnUiThread(new SetupTask(this));
		}
	}

	public boolean consume(JSONObject jsonPurchase) {
		try {
			// A missing type, original_json or signature throws JSONException, and the method then
			// returns false without posting a task.
			PurchaseInfo purchase = new PurchaseInfo(
					jsonPurchase.getString("type"), 
					jsonPurchase.getString("original_json"),
					jsonPurchase.getString("signature"));
			activity.runOnUiThread(new ConsumeTask(this, purchase));
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
