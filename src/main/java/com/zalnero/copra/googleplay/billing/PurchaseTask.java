/*
 * Runnable that GooglePlayBilling.purchase posts to the UI thread. It starts the purchase flow for
 * one sku with the developer payload and the shared purchase listener; exceptions are only logged.
 */
package com.zalnero.copra.googleplay.billing;

import android.util.Log;

class PurchaseTask implements Runnable {
	final GooglePlayBilling manager;
	final String sku;
	final String payload;
	PurchaseTask(GooglePlayBilling manager, String sku, String payload) {
		this.manager = manager;
		this.sku = sku;
		this.payload = payload;
	}
	public void run() {
		try {
			manager.helper.launchPurchase(manager.activity, sku, 10001, manager.purchaseListener, payload);
		} catch (Exception e) {
			Log.e("cocos2d-x copra Iab",
					"purchase", e);
		}
	}
}
