package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

/**
 * Only supplies a name; isSupported() stays the base false.
 */
public class Egame extends Feature {
    @Override
    public String getName() {
        return "Egame";
    }
}
