/*
 * Runnable posted to the UI thread that builds and shows a one-button alert from JSON. The JSON
 * needs a title and a message; the button label defaults to OK and the callback name is optional.
 * Any parse failure is logged and no dialog appears.
 */
package com.zalnero.copra;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

import org.json.JSONObject;

final class SingleButtonAlert implements Runnable {

	final String json;
	
	SingleButtonAlert(String json) {
		this.json = json;
	}
	
	@Override
	public void run() {
		try {
			JSONObject jo = new JSONObject(json);
			String title = jo.getString("title");
			String message = jo.getString("message");
			String button = jo.optString("button", "OK");
			// optString gives an empty string when callback is missing, which the click listener
			// treats as having no callback.
			String callback = jo.optString("callback");

			AlertDialog.Builder builder = new AlertDialog.Builder(NativeWrapper.activity);
			builder.setTitle(title);
			builder.setMessage(message);
			OnClickListener listener = new SingleButtonClickListener(this, callback);
			builder.setPositiveButton(button, listener);
			builder.show();

		} catch (Exception e) {
			Log.e("cocos2d-x copra java NativeWrapper", "rating", e);
		}
	}

}
