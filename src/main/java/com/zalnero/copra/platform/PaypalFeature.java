/*
 * Feature registered under the name Paypal, overriding only getFeatureName.
 */
package com.zalnero.copra.platform;

import com.zalnero.copra.CopraFeature;

public class PaypalFeature extends CopraFeature {

	@Override
	public String getFeatureName() {
		return "Paypal";
	}
}
