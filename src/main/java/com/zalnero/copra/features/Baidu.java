package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

/**
 * Only supplies a name; isSupported() stays the base false.
 */
public class Baidu extends Feature {
    @Override
    public String getName() {
        return "Baidu";
    }
}
