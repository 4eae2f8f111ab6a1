/*
 * Runnable that GooglePlayBilling.queryInventory posts to the UI thread. It asks the helper for
 * inventory on the given skus, with results going to the shared query listener; exceptions are
 * only logged.
 */
package com.zalnero.copra.googleplay.billing;

import android.util.Log;

import java.util.List;

class QueryInventoryTask implements Runnable {
	final GooglePlayBilling manager;
	final List<String> skus;
	QueryInventoryTask(GooglePlayBilling manager, List<String> skus) {
		this.manager = manager;
		this.skus = skus;
	}
	@Override
	public void run() {

		try {
			manager.helper.queryInventory(true, skus, manager.queryListener);
		} catch (Exception e) {
			Log.e("cocos2d-x copra Iab",
					"queryInventory",
					e);
		}
	}
}
