/*
 * Forwards the attribution library's conversion callbacks to AppsFlyerPlatform, which stores each
 * map and notifies native code.
 */
package com.zalnero.copra.platform;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.HashMap;
import java.util.Map;

class AppsFlyerListener implements AppsFlyerConversionListener {

    AppsFlyerListener(final AppsFlyerPlatform owner) {
        this.owner = owner;
    }
    
    @Override
    public void onInstallConversionFailure(String error) {
        // A failure is stored as install data with af_status "Failure" and the error text as
        // af_message, so native code reads it through the same path as a success.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("af_status", "Failure");
        data.put("af_message", error);
        owner.setInstallConversionData(data);
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> data) {
        owner.setInstallConversionData(data);
        
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        owner.setOpenConversionData(data);
        
    }
    
    private final AppsFlyerPlatform owner;
}
