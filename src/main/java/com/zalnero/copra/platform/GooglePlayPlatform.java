/*
 * Routes native calls for in-app billing, analytics, push registration and a Play services check.
 * It also clears the app's notifications on create, resume, pause and stop. call() tries
 * handleBilling, then handleAnalytics, then the two single names, and stops at the first non-null
 * answer. Billing is created in onInit and replaced on each GoogleIABv3_StartSetUp, while the
 * analytics tracker and GCM registrar are created on first use and kept. Activity results go to
 * billing when it exists.
 */
package com.zalnero.copra.platform;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnero.copra.CopraFeature;
import com.zalnero.copra.googleplay.GoogleAnalyticsTracker;
import com.zalnero.copra.googleplay.billing.GooglePlayBilling;
import com.zalnero.copra.googleplay.gcm.GcmRegistrar;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPlatform extends CopraFeature {

    public GooglePlayPlatform() {}
    
    @Override protected void onInit() {
        billing = new GooglePlayBilling(activity);
    }
    
    @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no billing object the result is reported as not handled.
        return (billing == null ? false: billing.handleActivityResult(requestCode, resultCode, data));
    }
    
    @Override public boolean isSupported() { return true; }
    @Override public void onCreate() {
        // cancelAll removes every notification this app has posted.
        cancelNotifications();
    }
    @Override public void onResume() {
        cancelNotifications();
    }
    @Override public void onPause() {
        cancelNotifications();
    }
    @Override public void onStop() {
        cancelNotifications();
    }

    @Override public String getFeatureName() { return "GooglePlay"; }
    
    @Override public String call(final String fnName, final String args) throws JSONException {
        String json = null;
        // The branches are empty because the assignment in each condition stores the answer, and a
        // non-null answer skips the rest. Unmatched names return null.
        if ((json = handleBilling(fnName, args)) != null) {
        } else if ((json = handleAnalytics(fnName, args)) != null) {
        } else if ("GPS_Available".equals(fnName)) {
            json = (isPlayServicesAvailable() ? "1" : "0");
        } else if ("GCM_Register".equals(fnName)) {
            if (gcm == null) {
                gcm = new GcmRegistrar(activity);
            }
            // The registrar is created once and reused; args is passed to register() unchanged,
            // and "1" is returned.
            json = (gcm != null ? "1" : "0");
            if (gcm != null) {
                gcm.register(args);
            }
        }
        return json;
    }
    
    private String handleBilling(final String fnName, final String args) throws JSONException {
        String json = null;
        if (fnName.startsWith("GoogleIABv3_")) {
            // Every GoogleIABv3_ call parses args as a JSON object first, so malformed args throw
            // before any branch runs.
            JSONObject param = new JSONObject(args);
            if ("GoogleIABv3_StartSetUp".equals(fnName)) {
                
                if (billing != null) {
                    // Any existing billing object is disposed and replaced, so a repeat call
                    // restarts setup with the given public_key.
                    billing.dispose();
                    billing = null;
                }
                if (billing == null) {
                    billing = new GooglePlayBilling(activity);
                    if (billing != null) {
                        billing.startSetup(param.getString("public_key"));
                    }
                }
                json = (billing != null ? "1" : "0");
            } else if ("GoogleIABv3_IsReady".equals(fnName)) {
                
                // Returns "1" only when billing exists and reports itself initialized.
                json = ((billing != null && billing.isInitialized()) ? "1" : "0");
            } else if ("GoogleIABv3_QueryInventory".equals(fnName)) {
                // For example, {"skus":["a","b"]} queries two SKUs. This branch and Purchase use
                // billing without a null check, so onInit or StartSetUp must have created it, and
                // both return "" at once.
                List<String> skus = new ArrayList<String>();
                JSONArray skuArr = param.getJSONArray("skus");
                for (int i=0; i<skuArr.length(); ++i) {
                    skus.add(skuArr.getString(i)); 
                }
                billing.queryInventory(skus);
                json = "";
            } else if ("GoogleIABv3_Purchase".equals(fnName)) {
                billing.purchase(param.getString("sku"), param.getString("payload"));
                json = "";
            } else if ("GoogleIABv3_Consume".equals(fnName)) {
                // Returns "1" only when billing exists and consume() accepts the "purchase"
                // object; a missing "purchase" key throws.
                final boolean success = (billing != null && billing.consume(param.getJSONObject("purchase")));
                json = (success ? "1" : "0");
            }
        }
        return json;
    }
    
    private String handleAnalytics(final String fnName, final String args) throws JSONException {
        String json = null;
        if (fnName.startsWith("GoogleAnalystics_")) {
            // The tracker is created on the first GoogleAnalystics_ call, Init included, and Init
            // itself does nothing more.
            if (analytics == null) {
                analytics = new GoogleAnalyticsTracker(activity);
            }
            // With a tracker present this stays null even for handled names, so call() falls
            // through and returns null for them; "" comes back only if the tracker is null.
            json = (analytics == null ? "" : null);
            if (analytics != null) {
                if ("GoogleAnalystics_Init".equals(fnName)) {
                } else if ("GoogleAnalystics_SetUID".equals(fnName)) {
                    analytics.setUserId(args);
                } else if ("GoogleAnalystics_NewSession".equals(fnName)) {
                    analytics.sendScreenView();
                } else if ("GoogleAnalystics_SendTimer".equals(fnName)) {
                    // Missing keys become "" for the strings and 0 for time.
                    JSONObject param = new JSONObject(args);
                    analytics.sendTimer(
                            param.optString("catalog"), 
                            param.optLong("time"), 
                            param.optString("name"), 
                            param.optString("label"));
                }
            }
        }
        return json;
    }
    
    private boolean isPlayServicesAvailable() {
        boolean r = false;
        // Unlike GamesServicePlatform.isSupported, only status 0 counts here.
        final int googlePlayServiceStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // 0 means Google Play services are available
        switch (googlePlayServiceStatus) {
        case 0:
            r = true;
            break;
        default:
            Log.i("cocos2d-x copra java Feature", "google play service not supported.");
            break;
        }
        return r;
    }

    private void cancelNotifications() {
        NotificationManager notifMgr = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifMgr != null) {
            notifMgr.cancelAll();
        }
    }
    
    /**
     * Created in onInit without setup, then disposed and replaced on each StartSetUp.
     */
    private GooglePlayBilling billing = null;
    private GcmRegistrar gcm = null;
    private GoogleAnalyticsTracker analytics = null;
    
}
