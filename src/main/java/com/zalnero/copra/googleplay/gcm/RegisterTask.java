/*
 * Runs the blocking registration call off the main thread for GcmRegistrar, then stores the
 * returned ID and pushes it to native code and Helpshift through the registrar.
 */
package com.zalnero.copra.googleplay.gcm;

import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

class RegisterTask implements Runnable {
    final GcmRegistrar registrar;
    RegisterTask(GcmRegistrar registrar) {
        this.registrar = registrar;
    }
    @Override
    public void run() {
        try {
            // Creates the GoogleCloudMessaging instance here if register() did not leave one.
            if(registrar.gcm == null) {
                registrar.gcm = GoogleCloudMessaging.getInstance(registrar.activity.getApplicationContext());
            }
            // This call blocks on the network; if it throws, nothing is stored or sent and the
            // error is only logged.
            registrar.registrationId = registrar.gcm.register(registrar.senderId);


            Log.d("cocos2d-x copra java GCM", "registered:" + registrar.registrationId);

            registrar.storeRegistrationId(registrar.activity.getApplicationContext(), registrar.registrationId);
            registrar.sendRegistrationIdToBackend();
        } catch(Exception e) {
            Log.e("cocos2d-x copra java GCM", "task error", e);
        }
    }
}
