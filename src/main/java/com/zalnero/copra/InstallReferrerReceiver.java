/*
 * Stores the "referrer" extra of each broadcast under "copra_install_referrer" in the private
 * "copra" preferences, after logging it. commit writes synchronously, so a later read sees the
 * value. A missing extra puts null, which removes the key.
 */
package com.zalnero.copra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the store's install referrer in the "copra" preferences, where NativeWrapper's
 * GetInstallReferrer reads it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d("cocos2d-x copra java InstallReferrer", "referrer: " + referrer);
        SharedPreferences.Editor editor = context.getSharedPreferences("copra", Context.MODE_PRIVATE).edit();
        editor.putString("copra_install_referrer", referrer);
        editor.commit();
    }
}
