/*
 * Feature registered under the name Weixin, overriding only getFeatureName.
 */
package com.zalnero.copra.platform;

import com.zalnero.copra.CopraFeature;

public class WeixinFeature extends CopraFeature {

	@Override
	public String getFeatureName() {
		return "Weixin";
	}
}
