/*
 * Feature subclass that overrides only getName, returning its fixed name.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Kugou extends Feature{

	@Override
	public String getName() {
		return "Kugou";
	}
}
