// Stand-in for Play services' availability check (GooglePlayServicesUtil): reads the package manager.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class GooglePlayServicesUtil {
    /** 0 when Play services is installed and enabled, 3 when disabled, 1 when missing. */
    public static int isGooglePlayServicesAvailable(Context context) {
        int status;
        try {
            status = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled ? 0 : 3;
        } catch (PackageManager.NameNotFoundException ex) {
            status = 1;
        }
        Log.i("PlayServices", "availability " + status);
        return status;
    }
}
