/*
 * Feature subclass that returns its fixed name and has orientation, token and offline fields at
 * their defaults. The two validity flags are static, so all instances share them.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Qihoo extends Feature {
	
	protected boolean mIsLandscape = false;
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
	protected String mAccessToken = null;
	private boolean mIsInOffline = false;
	
	@Override
	public String getName() {
		return "Qihoo";
	}
}
