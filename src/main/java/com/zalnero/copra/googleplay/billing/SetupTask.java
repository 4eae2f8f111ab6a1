/*
 * Runnable posted by startSetup that begins helper setup, with a SetupResultHandler receiving the
 * outcome.
 */
package com.zalnero.copra.googleplay.billing;

class SetupTask implements Runnable {
	final GooglePlayBilling manager;
	SetupTask(GooglePlayBilling manager) {
		this.manager = manager;
	}
	public void run() {
		try {
			manager.helper.startSetup(new SetupResultHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
			// If starting setup throws, native code still gets a cp.GoogleIABv3_OnSetupFinished
			// message built from a fixed error result, so it is not left waiting.
			BillingResult result = new BillingResult(
					-1008,
					"Unknown Error");
			manager.sendMessage("cp.GoogleIABv3_OnSetupFinished", result.toJson());
		}
	}
}
