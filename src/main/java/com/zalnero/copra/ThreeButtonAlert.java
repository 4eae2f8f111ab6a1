/*
 * Runnable posted to the UI thread that builds a non-cancelable dialog from JSON, with yes and no
 * buttons and an optional third button. Every button reports to the same native callback and
 * passes its own label, so native code can tell the choices apart only when the labels differ.
 */
package com.zalnero.copra;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

import org.json.JSONObject;

final class ThreeButtonAlert implements Runnable {

	final String json;

	ThreeButtonAlert(String json) {
		this.json = json;
	}

	@Override
	public void run() {
		try {
			JSONObject jo = new JSONObject(json);
			String title = jo.getString("title");
			String message = jo.getString("message");
			String positiveButton = jo.optString("positiveButton", "YES");
			String negativeButton = jo.optString("negativeButton", "NO");
			String neutralButton = jo.optString("neutralButton");
			
			// Unlike in the single-button alert, callback is required here; if it is missing,
			// getString throws and the dialog is never shown.
			String callback = jo.getString("callback");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(NativeWrapper.activity);
			builder.setTitle(title);
			builder.setMessage(message);
			OnClickListener listener = new PositiveClickListener(this, callback, positiveButton);
			builder.setPositiveButton(positiveButton, listener);
			
			listener = new NegativeClickListener(this, callback, negativeButton);
			builder.setNegativeButton(negativeButton, listener);
				
			// The neutral button appears only when neutralButton is present and non-empty.
			if (neutralButton.length() > 0) {
				listener = new NeutralClickListener(this, callback, neutralButton);
				builder.setNeutralButton(neutralButton, listener);
			}

			// Because the dialog cannot be cancelled, back presses and outside taps do not close
			// it; only a button press closes it and triggers the callback.
			builder.setCancelable(false);
			builder.show();
			
		} catch (Exception e) {
			Log.e("cocos2d-x copra java NativeWrapper", "rating", e);
		}
	}
}
