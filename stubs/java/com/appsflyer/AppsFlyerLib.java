// Stand-in for the AppsFlyer SDK's tracker (AppsFlyerLib): keeps its settings in memory (sent along with each event) and the
// AppsFlyer UID and first-launch mark in preferences "appsflyer"; with no attribution server here,
// every install is organic and an open is attributed to the link the activity was opened with.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String androidId, currency, devKey, customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setAndroidIdData(String androidId) {
        Log.i("AppsFlyer", "android id " + androidId);
        this.androidId = androidId;
    }

    public void setCurrencyCode(String currency) {
        Log.i("AppsFlyer", "currency " + currency);
        this.currency = currency;
    }

    public void setUseHTTPFalback(boolean httpFallback) {
        Log.i("AppsFlyer", "http fallback " + httpFallback);
    }

    public void setGCMProjectNumber(Context context, String gcmProject) {
        Log.i("AppsFlyer", "gcm project " + gcmProject);
    }

    public void startTracking(Application app, String devKey) {
        Log.i("AppsFlyer", "start tracking " + devKey + " for " + app.getPackageName());
        this.devKey = devKey;
    }

    /** Reports, on the main thread, the install data and, for an activity opened with a link, that link. */
    public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        Log.i("AppsFlyer", "conversion listener " + listener);
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        final HashMap<String, String> install = new HashMap<String, String>();
        install.put("af_status", "Organic");
        install.put("is_first_launch", String.valueOf(!prefs.getBoolean("launched", false)));
        prefs.edit().putBoolean("launched", true).apply();
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        final HashMap<String, String> open = new HashMap<String, String>();
        if (link != null) {
            open.put("link", link.toString());
            if (link.isHierarchical())
                for (String name : link.getQueryParameterNames())
                    open.put(name, link.getQueryParameter(name));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInstallConversionDataLoaded(install);
            if (!open.isEmpty())
                listener.onAppOpenAttribution(open);
        });
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        Log.i("AppsFlyer", "track event " + name + " " + values + " (key " + devKey + ", android id " + androidId
                + ", customer user id " + customerUserId + ", currency " + currency + ")");
    }

    public void setCustomerUserId(String customerUserId) {
        Log.i("AppsFlyer", "customer user id " + customerUserId);
        this.customerUserId = customerUserId;
    }

    /** Made on first use from the time and a random number, then kept in preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        Log.i("AppsFlyer", "uid " + uid);
        return uid;
    }
}
