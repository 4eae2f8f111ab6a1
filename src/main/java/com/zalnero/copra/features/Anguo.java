/*
 * Feature stub that only names itself "anguo" and keeps the base defaults.
 */
package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

public class Anguo extends Feature {
    @Override
    public String getName() {
        return "anguo";
    }
}
