/*
 * Click handler for the positive button. When the callback name is non-empty, it passes that name
 * and the positive button's label to native code; an empty name sends nothing.
 */
package com.zalnero.copra;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class PositiveClickListener implements OnClickListener {

	final String callback;
	final String callbackParam;
	final ThreeButtonAlert parent;
	
	PositiveClickListener(ThreeButtonAlert parent, String callback, String callbackParam) {
		this.parent = parent;
		this.callback = callback;
		this.callbackParam = callbackParam;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback.length() > 0) {
			NativeWrapper.javaCallCpp(callback, callbackParam);
		}
	}
}
