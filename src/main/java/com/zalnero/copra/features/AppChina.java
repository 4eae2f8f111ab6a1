/*
 * Feature stub that only names itself "Appchina" and keeps the base defaults.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class AppChina extends Feature {
    private boolean sdkInited = false;

    @Override
    public String getName() {
        return "Appchina";
    }
}
