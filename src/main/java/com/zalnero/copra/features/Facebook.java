package com.zalnero.copra.features;

import com.facebook.AppEventsLogger;
import com.zalnero.copra.Feature;
import com.zalnero.game.war.ruin.R;

/**
 * Turns on Facebook app-event reporting when the facebook_app_id string resource is non-empty. It
 * reports activate and deactivate on resume and pause. Those two callbacks do not check the
 * enabled flag.
 */
public class Facebook extends Feature {
    private boolean enabled = false;

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    protected void init() {
        String facebookAppId = activity.getString(R.string.facebook_app_id);
        // An empty id leaves enabled false, so isEnabled reports false.
        if(facebookAppId.length() > 0) {
            this.enabled = true;
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void onResume() {
        // Any exception is caught and logged, so a logger failure does not escape the lifecycle
        // callback.
        try {
            this.logInfo("facebook.activateApp");
            AppEventsLogger.activateApp(this.activity);
        } catch (Exception e) {
            this.logError("AppEventsLogger.activateApp", e);
        }
    }

    @Override
    public void onPause() {
        try {
            this.logInfo("facebook.deactivateApp");
            AppEventsLogger.deactivateApp(this.activity);
        } catch (Exception e) {
            this.logError("AppEventsLogger.deactivateApp", e);
        }
    }
}
