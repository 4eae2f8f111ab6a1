package com.zalnero.copra.features;

import com.zalnero.copra.Feature;

/**
 * Reports the name "Downjoy", not the class name; unsupported.
 */
public class DangLe extends Feature{
    private boolean downjoyInited = false;

    @Override
    public String getName() {
        return "Downjoy";
    }
}
