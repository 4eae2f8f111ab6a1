/*
 * Bridges Google Play services to script: in-app billing through Iab, GCM registration, analytics,
 * and an availability check. init creates an Iab at once, while GCM and analytics helpers are
 * created on first use and then reused. handleJavascriptCall routes on the call name and answers
 * with "1"/"0", the empty string, or null for names it does not match. Each create, resume, pause
 * and stop callback also cancels the app's posted notifications.
 */
package com.zalnero.copra.features;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnero.copra.Feature;
import com.zalnero.copra.googleplay.GoogleMobileAnalystics;
import com.zalnero.copra.googleplay.gcm.GCM;
import com.zalnero.copra.googleplay.iab.Iab;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlay extends Feature {

    private Iab iab = null;
    private GCM gcm = null;
    private GoogleMobileAnalystics gma = null;

    @Override
    protected void init() {
        this.iab = new Iab(this.activity);
    }

    @Override
    public String getName() {
        return "GooglePlay";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the billing helper, and reports false when none exists.
        return iab == null ? false : iab.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate() {
        // Cancelling on every visible or hidden transition keeps notifications from piling up
        // while the app is in use.
        this.clearAllNotifications();
    }

    @Override
    public void onResume() {
        this.clearAllNotifications();
    }

    @Override
    public void onPause() {
        this.clearAllNotifications();
    }

    @Override
    public void onStop() {
        this.clearAllNotifications();
    }

    @Override
    public String handleJavascriptCall(String name, String params) throws Exception
    {

        String result = null;
        if ("GPS_Available".equals(name)) {
            result = this.checkPlayServices() ? "1" : "0";
        }
        else if ("GCM_Register".equals(name)) {
            // Created on the first GCM_Register call and reused afterwards. The params string is
            // passed to register unchanged.
            if (gcm == null) {
                gcm = new GCM(this.activity);
            }

            if (gcm != null)
            {
                gcm.register(params);
                result = "1";
            }
            else {
                result = "0";
            }
        }
        else if (name.startsWith("GoogleAnalystics")) {
            result = this.handleGoogleAnalystics(name, params);
        }
        else if (name.startsWith("GoogleIABv3")) {
            result = this.handleGoogleIabV3(name, params);
        }
        return result;
    }

    private String handleGoogleIabV3(String name, String params) throws org.json.JSONException
    {
        String result = null;
        if (name.startsWith("GoogleIABv3_")) {
            // params is parsed once for every GoogleIABv3_ name, so even IsReady needs a valid
            // JSON object string; an empty or non-JSON string throws a JSONException to the
            // caller.
            JSONObject json = new JSONObject(params);

            if ("GoogleIABv3_StartSetUp".equals(name))
            {
                // Destroys any existing helper so setup restarts from scratch with the public_key
                // from params.
                if (iab != null) {
                    iab.destroy();
                    iab = null;
                }

                if (iab == null) {
                    iab = new Iab(this.activity);
                    if (iab != null)
                    {
                        iab.startIabSetup(json.getString("public_key"));
                    }
                }

                result = (iab != null)?"1":"0";
            }
            else if ("GoogleIABv3_IsReady".equals(name)) {
                result = (iab != null && iab.isReady()) ? "1" : "0";
            } else if ("GoogleIABv3_QueryInventory".equals(name)) {
                // Copies the "skus" array into a list; for example, {"skus":["gem_1","gem_2"]}
                // becomes [gem_1, gem_2]. The call returns "" straight away.
                List<String> moreSkus = new ArrayList<String>();
                JSONArray skus = json.getJSONArray("skus");
                for (int i = 0; i < skus.length(); i++) {
                    moreSkus.add(skus.getString(i));
                }
                iab.queryInventory(moreSkus);
                result = "";
            } else if ("GoogleIABv3_Purchase".equals(name)) {
                // Needs both "sku" and "payload" in params; a missing key throws before purchase
                // runs.
                iab.purchase(json.getString("sku"), json.getString("payload"));
                result = "";
            } else if ("GoogleIABv3_Consume".equals(name)) {
                // Returns "0" when no helper exists or consume reports false, and "1" otherwise.
                result = (iab == null || iab.consume(json.getJSONObject("purchase")) == false) ? "0" : "1";
            }
        }
        return result;
    }

    private String handleGoogleAnalystics(String name, String params) throws org.json.JSONException
    {
        String result = null;
        // Names must carry the underscore form; anything else returns null without creating the
        // analytics helper.
        if (name.startsWith("GoogleAnalystics_") == false)
            return result;

        // Creating the helper here is also the whole effect of GoogleAnalystics_Init, whose branch
        // is empty.
        if (gma == null) {
            gma = new GoogleMobileAnalystics(this.activity);
        }

        if (gma == null) {
            result = "";
        }
        else if ("GoogleAnalystics_Init".equals(name))
        {
        }
        else if ("GoogleAnalystics_SetUID".equals(name))
        {
            // The raw params string is used as the user id, without JSON parsing.
            gma.setUid(params);
        }
        else if ("GoogleAnalystics_NewSession".equals(name))
        {
            gma.newSession();
        }
        else if ("GoogleAnalystics_SendTimer".equals(name))
        {
            // optString and optLong give "" and 0 for missing keys, so a partial timer is still
            // sent rather than rejected.
            JSONObject json = new JSONObject(params);
            gma.sendTimer(
                    json.optString("catalog"),
                    json.optLong("time"),
                    json.optString("name"),
                    json.optString("label"));
        }
        // The matched analytics calls leave result null.
        return result;
    }

    /**
     * 检查系统是否支持Google Play Service.
     */
    private boolean checkPlayServices() {
        // Any status other than SUCCESS, such as missing or outdated services, counts as
        // unavailable; GPS_Available maps this to "1" or "0".
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("cocos2d-x copra java Feature", "google play service not supported.");
            return false;
        }
        return true;
    }

    private void clearAllNotifications() {
        // cancelAll removes every notification this app has posted. The null check covers the case
        // where the service lookup returns null.
        NotificationManager nm = (NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if(nm != null)
            nm.cancelAll();
    }
}
