/*
 * Click handler for the single-button alert. When the callback name is non-empty, it calls native
 * code with that name and an empty payload; an empty name sends nothing.
 */
package com.zalnero.copra;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SingleButtonClickListener implements OnClickListener {

	final String callback;
	final SingleButtonAlert parent;
	
	SingleButtonClickListener(SingleButtonAlert parent, String callback) {
		this.parent = parent;
		this.callback = callback;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback.length() > 0) {
			NativeWrapper.javaCallCpp(callback, "");
		}
	}

}
