/*
 * Base class for optional platform features plugged into NativeWrapper. A feature is attached to
 * the activity, receives forwarded lifecycle events and activity results, and answers native calls
 * through call. Returning null from call means the key is not handled, so the next feature is
 * asked. Features push data back to native code through sendToCpp or sendJson.
 */
package com.zalnero.copra;

import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class CopraFeature {

	protected String logTag;
	protected CopraActivity activity;
	
	public CopraFeature() {
		activity = null;
		logTag = "";
    }

    protected void onInit() {}

	/**
	 * Return null for keys this feature does not own; any non-null value, even an empty one, ends
	 * the search in NativeWrapper.handleCall.
	 */
	public String call(String key, String param) throws JSONException {
		return null;
	}

	public boolean isSupported() {
		return false;
	}
	
	public boolean isEnabled() {
		return isSupported();
	}

    public void onStart() {}

    public void onCreate() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent) {}

    public void onRestart() {}

    /**
     * logTag is still empty while onInit runs, because it is set from getFeatureName only
     * afterwards.
     */
    public void attach(CopraActivity activity) {
		this.activity = activity;
		onInit();
		logTag = "cocos2d-x copra java Feature " + getFeatureName();
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

    public abstract String getFeatureName();
    
    final protected void logDebug(String s) {
    	Log.d(logTag, s);
    }
    
    final protected void logError(String s, Throwable t) {
    	Log.e(logTag, s, t);
    }
    
    final protected void logInfo(String s) {
    	Log.i(logTag, s);
    }
    
    final public void sendToCpp(String key, String value) {
    	NativeWrapper.javaCallCpp(key, value);
	}
    
    final protected void sendJson(String key, JSONObject jo) {
    	sendToCpp(key, JsonUtils.toJsonString(jo));
    }
}
