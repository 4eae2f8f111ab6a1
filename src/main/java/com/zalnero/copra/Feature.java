/*
 * Base class for every Feature plugged into CopraActivity. A subclass supplies getName, may
 * override the no-argument init hook, the lifecycle callbacks and handleJavascriptCall, and can
 * call back into script through callJavascript. The defaults do nothing: isSupported is false, and
 * handleJavascriptCall returns null.
 */
package com.zalnero.copra;

import android.content.Intent;
import android.util.Log;

/**
 * Feature的基类
 * 所有Feature均需要继承此类
 */
public abstract class Feature {
    protected CopraActivity activity = null; // CopraActivity instance
    protected String logTag = ""; // Log tag to print log

    public abstract String getName();

    /**
     * Stores the activity before running the subclass hook, so the hook can use it. logTag is only
     * set afterwards, so anything the hook logs carries the empty tag.
     */
    public void init(CopraActivity activity) {
        this.activity = activity;
        this.init();
        this.logTag = "cocos2d-x copra java Feature " + this.getName();
    }

    protected  void init() {

    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Unless overridden, a feature counts as enabled exactly when it is supported.
     */
    public boolean isEnabled() {
        return isSupported();
    }

    public String handleJavascriptCall(String name, String params) throws Exception {
        return null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onNewIntent(Intent intent) {

    }

    public void onStart() {
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    /**
     * Passes the name and params string straight to the native side through NativeWrapper.
     */
    protected final void callJavascript(String name, String params) {
        NativeWrapper.javaCallCpp(name, params);
    }

    protected final  void logError(String msg, Throwable t) {
        Log.e(logTag, msg, t);
    }

    protected final void logInfo(String msg) {
        Log.i(logTag, msg);
    }
}
