/*
 * Feature stub that only names itself "amigo" and keeps the base defaults.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Amigo extends Feature {
    @Override
    public String getName() {
        return "amigo";
    }
}
