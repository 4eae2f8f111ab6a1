/*
 * Reports app activation and deactivation to AppEventsLogger on activity resume and pause.
 * isEnabled() depends only on a non-empty facebook_app_id resource, while the resume and pause
 * hooks run whether or not that resource is set.
 */
package com.zalnero.copra.platform;

import com.facebook.AppEventsLogger;
import com.zalnero.copra.CopraFeature;
import com.zalnero.game.war.ruin.R;

public class FacebookPlatform extends CopraFeature {

    @Override protected void onInit() {
        String appId = activity.getString(R.string.facebook_app_id);
        // An empty id keeps initialized false.
        if (appId.length() > 0) {
            initialized = true;
        }
    }
    
    @Override public boolean isSupported() { return true; }
    @Override public boolean isEnabled() { return initialized; }
        
    @Override public String getFeatureName() { return "Facebook"; }
    
    @Override public void onResume() {
        try {
            logInfo("facebook.activateApp");
            // Exceptions are logged and not rethrown.
            AppEventsLogger.activateApp(activity);
        } catch (Exception e) {
        	logError("AppEventsLogger.activateApp", e);
        }
    }

    @Override public void onPause() {
        try {
            logInfo("facebook.deactivateApp");
            AppEventsLogger.deactivateApp(activity);
        } catch (Exception e) {
        	logError("AppEventsLogger.deactivateApp", e);
        }
    }
    
    private boolean initialized = false;
}
