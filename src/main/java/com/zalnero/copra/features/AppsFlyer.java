/*
 * Connects the AppsFlyer tracking SDK to the script bridge. init turns the feature on only when
 * the appsflyer_key string resource is non-empty; it then registers the key and a conversion
 * listener. Listener callbacks replace the cached install or open attribution maps and send script
 * an event with empty params. Script must then fetch the data with the matching AppsFlyer_Get
 * call. While disabled, no SDK call is made, and queries return "" or "{}".
 */
package com.zalnero.copra.features;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zalnero.copra.Feature;
import com.zalnero.copra.Util;
import com.zalnero.game.war.ruin.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyer extends Feature{
    private boolean enabled = false;
    private HashMap<String, String>      appsFlyerInstallConversionData = new HashMap<String, String>();
    private HashMap<String, String>      appsFlyerOpenConversionData = new HashMap<String, String>();

    @Override
    public String getName() {
        return "AppsFlyer";
    }

    @Override
    protected void init() {
        logInfo("init appsflyer");
        String appsflyerKey = activity.getString(R.string.appsflyer_key);
        // An empty key leaves enabled false, so isEnabled reports false and every SDK call below
        // is skipped.
        if(appsflyerKey.length() > 0) {
            this.enabled = true;
            logInfo("appsflyer enabled:" + this.enabled);
            AppsFlyerLib.setAppsFlyerKey(appsflyerKey);
            AppsFlyerLib.setUseHTTPFalback(true);

            AppsFlyerLib.registerConversionListener(activity, new AppsFlyerConversionListener() {
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    setAppsFlyerInstallConversionData(conversionData);
                }

                // The failure is stored as a two-entry map, af_status "Failure" plus the message,
                // so script reads it through the same getter as successful data.
                public void onInstallConversionFailure(String errorMessage) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("af_status", "Failure");
                    data.put("af_message", errorMessage);
                    setAppsFlyerInstallConversionData(data);
                }

                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    setAppsFlyerOpenConversionData(conversionData);
                }
            });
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
    public void onCreate() {
        // Launch tracking is sent only when the key was present at init.
        if(this.enabled) {
            AppsFlyerLib.sendTracking(this.activity.getApplicationContext());
        }
    }

    @Override
    public String handleJavascriptCall(String name, String params) throws Exception {
        String result = null;
        // Any name without the AppsFlyer_ prefix, or an unmatched AppsFlyer_ name, returns null.
        if (name.startsWith("AppsFlyer_")) {
            if ("AppsFlyer_SendTrackingWithEvent".equals(name)) {
                if(this.enabled) {
                    // params must be JSON with a "name" key, or getString throws a JSONException
                    // to the caller. A missing "value" becomes the empty string.
                    JSONObject json = new JSONObject(params);
                    this.appsFlyerSendTrackingWithEvent(json.getString("name"), json.optString("value"));
                }
                // Returns "" whether or not the event was actually sent.
                result = "";
            } else if ("AppsFlyer_GetAppsFlyerUID".equals(name)){
                result = this.enabled ? AppsFlyerLib.getAppsFlyerUID(this.activity) : "";
            } else if ("AppsFlyer_GetInstallConversionData".equals(name)) {
                // Serialises the cached map. After a failure, for example, this gives
                // {"af_status":"Failure","af_message":...}; while disabled it gives "{}".
                result = this.enabled ? Util.toString(Util.toJSON(this.appsFlyerInstallConversionData)) : "{}";
            } else if ("AppsFlyer_GetOpenConversionData".equals(name)) {
                result = this.enabled ? Util.toString(Util.toJSON(this.appsFlyerOpenConversionData)) : "{}";
            }
        }
        return result;
    }

    public void setAppsFlyerInstallConversionData(Map<String, String> data) {
        // Clearing before putAll replaces the old data instead of merging with it. The
        // notification carries no data, so script must call the getter.
        this.appsFlyerInstallConversionData.clear();
        this.appsFlyerInstallConversionData.putAll(data);
        this.callJavascript("cp.AppsFlyer_InstallConversionDataChanged", "");
    }

    public void setAppsFlyerOpenConversionData(Map<String, String> data) {
        this.appsFlyerOpenConversionData.clear();
        this.appsFlyerOpenConversionData.putAll(data);
        this.callJavascript("cp.AppsFlyer_OpenConversionDataChanged", "");
    }

    /**
     * The second argument is the optional "value" string from the script call, passed through
     * unchanged.
     */
    private void appsFlyerSendTrackingWithEvent(String eventName, String eventRevenu) {
        AppsFlyerLib.sendTrackingWithEvent(this.activity.getApplicationContext(), eventName, eventRevenu);
    }
}
