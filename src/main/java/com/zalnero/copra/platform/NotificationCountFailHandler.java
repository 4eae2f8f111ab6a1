/*
 * Handler for failed Helpshift notification count requests; it only logs, so native code receives
 * no count after a failure.
 */
package com.zalnero.copra.platform;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class NotificationCountFailHandler extends Handler {
	final HelpShiftFeature feature;
	
	NotificationCountFailHandler(HelpShiftFeature feature) {
		this.feature = feature;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.e("cocos2d-x copra java Feature", "fail handler: " + msg.describeContents());
	}
}
