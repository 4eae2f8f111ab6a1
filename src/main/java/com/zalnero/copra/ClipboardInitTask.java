/*
 * Fetches the clipboard service on whatever thread runs it. While holding the NativeWrapper.class
 * monitor, it stores the service in NativeWrapper.clipboardManager and wakes one thread waiting on
 * that monitor; a failure is only logged.
 */
package com.zalnero.copra;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.Log;

final class ClipboardInitTask implements Runnable {

    ClipboardInitTask() { }

    @SuppressWarnings("deprecation")
    @Override public void run() {
        try {
            synchronized (NativeWrapper.class) {
                NativeWrapper.clipboardManager = (ClipboardManager) NativeWrapper.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                NativeWrapper.class.notify();
            }
        } catch (Exception e) {
            Log.e("cocos2d-x copra java NativeWrapper", "initClipboard",e);
        }
    }

}
