/*
 * Feature stub that only names itself "Alipay" and keeps the base defaults.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Alipay extends Feature {
    @Override
    public String getName() {
        return "Alipay";
    }
}
