/*
 * Runnable that signs out through the games helper, then tells native code with a
 * GPS_SignOutFinished message carrying result code 0.
 */
package com.zalnero.copra.platform;

import com.zalnero.copra.JsonUtils;
import com.zalnero.copra.NativeWrapper;

import org.json.JSONException;

class SignOutTask implements Runnable {
	final GamesServicePlatform service;
	SignOutTask(GamesServicePlatform service) {
		this.service = service;
	}
	public void run() {
		// Sign-out runs first, so the message follows its return; an exception from signOut skips
		// the message.
		service.getHelper().signOut();
		try {
			NativeWrapper.javaCallCpp("GPS_SignOutFinished", JsonUtils.resultOf(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
