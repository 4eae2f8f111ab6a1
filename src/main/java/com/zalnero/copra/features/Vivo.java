/*
 * Feature subclass that overrides only getName, returning its fixed lowercase name.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Vivo extends Feature{

	@Override
	public String getName() {
		return "vivo";
	}
}
