/*
 * Listener for the Helpshift rate-app alert that reports the user's choice to native code as
 * HelpShift_Rate.
 */
package com.zalnero.copra.platform;

class RateResultListener implements com.helpshift.support.AlertToRateAppListener {
	final HelpShiftFeature feature;

	RateResultListener(HelpShiftFeature feature) {
		this.feature = feature;
	}

	@Override
	public void onAction(int result) {
		// Result codes 0 to 3 map to Success, Feedback, Close and Fail; any other code sends
		// nothing.
		switch (result) {
		case 0:
			feature.sendToCpp("HelpShift_Rate", "Success");
			break;
		case 1:
			feature.sendToCpp("HelpShift_Rate", "Feedback");
			break;
		case 2:
			feature.sendToCpp("HelpShift_Rate", "Close");
			break;
		case 3:
			feature.sendToCpp("HelpShift_Rate", "Fail");
			break;
		}
	}
	
}
