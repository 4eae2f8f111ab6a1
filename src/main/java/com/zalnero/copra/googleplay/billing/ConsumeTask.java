/*
 * Runnable that GooglePlayBilling.consume posts to the UI thread to consume one purchase through
 * the helper with the shared consume listener; an exception is only logged here.
 */
package com.zalnero.copra.googleplay.billing;

import android.util.Log;

class ConsumeTask implements Runnable {
	final GooglePlayBilling manager;
	final PurchaseInfo purchase;
	ConsumeTask(GooglePlayBilling manager, PurchaseInfo purchase) {
		this.manager = manager;
		this.purchase = purchase;
	}
	public void run() {
		try {
			manager.helper.consume(purchase, manager.consumeListener);
		} catch (Exception e) {
			Log.e("cocos2d-x copra Iab",
					"consume", e);
		}
	}
}
