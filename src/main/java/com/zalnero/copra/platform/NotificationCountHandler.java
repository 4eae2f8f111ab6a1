/*
 * Handler that receives notification counts from Helpshift and forwards them to native code
 * through HelpShiftFeature.sendNotificationCount.
 */
package com.zalnero.copra.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class NotificationCountHandler extends Handler {
	final HelpShiftFeature feature;
	NotificationCountHandler(HelpShiftFeature feature) {
		this.feature = feature;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Expects msg.obj to be a Bundle holding the count under "value"; a missing key reads as
		// 0.
		Bundle data = (Bundle)msg.obj;
		int value = data.getInt("value");
		feature.sendNotificationCount(value);
	}
}
