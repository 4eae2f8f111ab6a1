/*
 * Click handler for the negative button of a three-button dialog. When the callback name is
 * non-empty, it calls native code with that name and the button's label. An empty name sends
 * nothing.
 */
package com.zalnero.copra;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NegativeClickListener implements OnClickListener {

	final String callback;
	final String callbackParam;
	final ThreeButtonAlert parent;
	
	NegativeClickListener(ThreeButtonAlert parent, String callback, String callbackParam) {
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
