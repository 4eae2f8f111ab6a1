package com.zalnero.copra.platform;

import android.util.Log;

class SwitchAccountTask implements Runnable {

    SwitchAccountTask(final GamesServicePlatform platform) {
        this.platform = platform;
    }

    @Override public void run() {
        Log.d("cocos2d-x copra GooglePlayService", "GPS_SwitchAccount");
        platform.helper.signOut();
        // Polls every 100 ms for at most 99 rounds, about 10 s, blocking the thread it runs on. It
        // then calls beginUserInitiatedSignIn() whether or not isSignedIn() turned false.
        int retry = 100;
        while (platform.helper.isSignedIn() && --retry > 0) {
            try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }//wait
        }
        platform.helper.beginUserInitiatedSignIn();
    }

    private final GamesServicePlatform platform;
}
