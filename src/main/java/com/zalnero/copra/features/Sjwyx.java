/*
 * Feature subclass that returns its fixed name and holds a Handler created when the feature is
 * constructed.
 */
package com.zalnero.copra.features;

import android.os.Handler;

import com.zalnero.copra.Feature;

public class Sjwyx extends Feature {
	
	@Override
	public String getName() {
		return "Sjwyx";
	}
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the feature must
	 * be created on a thread that has one.
	 */
	private final Handler mainHandler = new Handler();
}
