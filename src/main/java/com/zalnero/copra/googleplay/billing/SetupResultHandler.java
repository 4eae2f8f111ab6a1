package com.zalnero.copra.googleplay.billing;

class SetupResultHandler implements SetupFinishedListener {
	final SetupTask setupTask;
	SetupResultHandler(SetupTask setupTask) {
		this.setupTask = setupTask;
	}
	@Override
	public void onSetupFinished(BillingResult result) {
		// Failures are always forwarded; a success is forwarded only if the helper wasn't disposed
		// meanwhile.
		if (!result.isSuccess()) {
			// oh noes, there was a problem.
			setupTask.manager.sendMessage("cp.GoogleIABv3_OnSetupFinished", result.toJson());
		} else if (setupTask.manager.helper != null) {
			// The billing helper setup was successful.
			setupTask.manager.sendMessage("cp.GoogleIABv3_OnSetupFinished", result.toJson());
		}
	}
}
