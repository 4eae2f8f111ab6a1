/*
 * Feature subclass that returns its fixed name and has an isSdkInited flag starting false.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Ouwan extends Feature{

	boolean isSdkInited = false;
	
	@Override
	public String getName() {
		return "Ouwan";
	}
}
