/*
 * A feature that only reports the name "Alipay" and adds no behaviour.
 */
package com.zalnero.copra.platform;

import com.zalnero.copra.CopraFeature;

public class AlipayPlatform extends CopraFeature {

	@Override
	public String getFeatureName() {
		return "Alipay";
	}

}
