/*
 * Feature subclass that overrides only getName, returning its short lowercase name.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Wandoujia extends Feature{

	@Override
	public String getName() {
		return "wdj";
	}
}
