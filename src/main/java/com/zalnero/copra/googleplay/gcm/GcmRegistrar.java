/*
 * Registration starts at register(senderId), which must run first because it sets senderId and gcm
 * for the background task. A cached ID valid for the current versionCode is sent straight away;
 * otherwise RegisterTask runs on a new thread, writes registrationId back into this object, stores
 * it and then calls sendRegistrationIdToBackend. That method posts UpdateRegistrationTask to the
 * UI thread and registers the token with Helpshift on the calling thread.
 */
package com.zalnero.copra.googleplay.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.helpshift.Core;

/**
 * Gets a registration ID for senderId, caches it in SharedPreferences along with the app
 * versionCode, and hands it to native code and to Helpshift as the push token.
 */
public class GcmRegistrar {
    /**
     * These package-private fields are shared with RegisterTask, which assigns gcm and
     * registrationId from its own thread.
     */
    GoogleCloudMessaging gcm = null;
    Activity activity;
    String registrationId;
    String senderId;
    public GcmRegistrar(Activity activity) {
        this.activity = activity;
    }

    private String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = this.getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.d("cocos2d-x copra java GCM", "Registration not found.");
            return "";
        }
// A registration ID stored by another app version is discarded.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = this.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("cocos2d-x copra java GCM", "App version changed.");
            return "";
        }
        return registrationId;
    }

    private void registerInBackground() {
        Log.d("cocos2d-x copra java GCM", "registerInBackground");
// Registration runs off the main thread.
        Thread thread = new Thread(new RegisterTask(this));
        thread.start();
    }

    /**
     * Called from the RegisterTask thread; commit writes synchronously, so that thread waits for
     * the disk write.
     */
    final void storeRegistrationId(Context context, String registrationId) {
        final SharedPreferences prefs = this.getGcmPreferences(context);
        int appVersion = this.getAppVersion(context);
        Log.d("cocos2d-x copra java GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * The preferences file is named after the activity's simple class name, e.g. "RuinActivity",
     * and is taken from the activity, not from the context argument.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return activity
                .getSharedPreferences(activity.getClass()
                        .getSimpleName(),
                        Context.MODE_PRIVATE);
    }

    /**
     * The native update runs on the UI thread via runOnUiThread, while the Helpshift call runs on
     * whichever thread called this, main or background.
     */
    final void sendRegistrationIdToBackend() {
        Log.d("cocos2d-x copra java GCM", "sendRegistrationIdToBackend: " + this.registrationId);
        activity.runOnUiThread(new UpdateRegistrationTask(this));
        Core.registerDeviceToken(this.activity.getApplicationContext(), this.registrationId);
    }

    /**
     * The app's own package should always resolve, so NameNotFoundException is turned into an
     * unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void register(String senderId) {
        Log.d("cocos2d-x copra java GCM", "senderId: " + senderId);
        this.senderId = senderId;
        gcm = GoogleCloudMessaging.getInstance(this.activity);

        if(gcm == null) {
            Log.d("cocos2d-x copra java GCM", "failed to create GoogleCloudMessaging instance");
            return;
        }
        this.registrationId = getStoredRegistrationId(this.activity.getApplicationContext());

        // An empty string means no usable cached ID, covering both a missing ID and an app-version
        // change.
        if (this.registrationId.isEmpty()) {
            this.registerInBackground();
        } else {
            this.sendRegistrationIdToBackend();
        }
    }
}
