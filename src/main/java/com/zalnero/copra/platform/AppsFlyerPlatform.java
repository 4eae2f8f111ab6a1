/*
 * Wraps the AppsFlyer tracking library for native code. onInit starts tracking only when the
 * appsflyer_key resource is non-empty, and that sets the initialized flag that gates every call.
 * call() serves names starting with "AppsFlyer_" and returns empty defaults while tracking is off.
 * The listener pushes conversion maps into setInstallConversionData and setOpenConversionData,
 * which replace the stored copy and send a change event. Native code then fetches the data with
 * the Get calls.
 */
package com.zalnero.copra.platform;

import com.zalnero.copra.CopraFeature;
import com.zalnero.copra.JsonUtils;
import com.zalnero.copra.NativeWrapper;
import com.zalnero.game.war.ruin.R;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerPlatform extends CopraFeature {

    @Override public boolean isSupported() { return true; }
    @Override public boolean isEnabled() { return initialized; }
    
    @Override protected void onInit() {
        logInfo("appsflyer.init");
        String key = activity.getString(R.string.appsflyer_key);
        // An empty key leaves initialized false, so isEnabled() is false and each call returns its
        // empty default.
        if (key.length() > 0) {
            AppsFlyerLib.getInstance().setAndroidIdData(NativeWrapper.getAndroidID());
            AppsFlyerLib.getInstance().setCurrencyCode("USD");
            AppsFlyerLib.getInstance().setUseHTTPFalback(true);
            AppsFlyerLib.getInstance().setGCMProjectNumber(activity, "YOUR_GCM_PROJECT_NUMBER");
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), key);
            AppsFlyerLib.getInstance().registerConversionListener(activity, new AppsFlyerListener(this));
            this.initialized = true;
        }
    }
    
    @Override public void onCreate() {}

    @Override public String getFeatureName() { return "AppsFlyer"; }
    
    @Override public String call(String fnName, String args) throws JSONException {
        // Stays null for names this feature does not recognise.
        String jsonReturn = null;
        if (fnName.startsWith("AppsFlyer_")) {
            if ("AppsFlyer_trackEvent".equals(fnName)) {
                if (initialized) {
                    // args looks like {"name":"level","values":{"n":3}}. A missing "values" object
                    // gives an empty map through toMap(null), while a missing "name" throws
                    // JSONException out of call().
                    JSONObject values = new JSONObject(args);
                    String name = values.getString("name");
                    Map<String,Object> vals = JsonUtils.toMap(values.optJSONObject("values"));
                    AppsFlyerLib.getInstance().trackEvent(activity, name, vals);
                }
                jsonReturn = "";
            } else if ("AppsFlyer_setCustomerUserId".equals(fnName)) {
                if (initialized) {
                    // Here args is the raw user id, not JSON.
                    AppsFlyerLib.getInstance().setCustomerUserId(args);
                }
                jsonReturn = "";
            } else if ("AppsFlyer_GetAppsFlyerUID".equals(fnName)) {
                jsonReturn = (initialized ? AppsFlyerLib.getInstance().getAppsFlyerUID(activity) : "");
            } else if ("AppsFlyer_GetInstallConversionData".equals(fnName)) {
                // When not initialized this gives "{}"; otherwise it gives the stored map as a
                // JSON object.
                jsonReturn = (initialized ? JsonUtils.toJsonString(JsonUtils.jsonOf(installConversionData)) : "{}");
            } else if ("AppsFlyer_GetOpenConversionData".equals(fnName)) {
                jsonReturn = (initialized ? JsonUtils.toJsonString(JsonUtils.jsonOf(openConversionData)) : "{}");
            }
        }
        return jsonReturn;
    }
    
    public void setInstallConversionData(Map<String, String> data) {
        // Clearing first makes each update a full replacement. The change event carries no
        // payload, so the receiver reads the data through AppsFlyer_GetInstallConversionData.
        installConversionData.clear();
        installConversionData.putAll(data);
        sendToCpp("cp.AppsFlyer_InstallConversionDataChanged", "");
    }
    
    public void setOpenConversionData(Map<String, String> data) {
        openConversionData.clear();
        openConversionData.putAll(data);
        sendToCpp("cp.AppsFlyer_OpenConversionDataChanged", "");
    }

    private boolean initialized = false;
    private HashMap<String, String> installConversionData = new HashMap<String, String>();
    private HashMap<String, String> openConversionData = new HashMap<String, String>();

}
