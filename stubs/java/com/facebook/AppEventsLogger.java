// Stand-in for the Facebook SDK's AppEventsLogger: logs the app's activation and deactivation
// (package name and the manifest's com.facebook.sdk.ApplicationId) instead of sending them.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + describe(context));
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp " + describe(context));
    }

    private static String describe(Context context) {
        Object appId = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.get("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppEventsLogger", "no application info", e);
        }
        return context.getPackageName() + " appId=" + appId;
    }
}
