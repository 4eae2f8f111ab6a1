/*
 * Handles the input dialog's negative button: when the callback name is non-empty, it sends the
 * dialog's original message text, not the edited text, to native code and cancels the dialog.
 */
package com.zalnero.copra;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(final InputDialogTask owner, final String callback, final String message) {
        this.owner = owner;
        this.callbackName = callback;
        this.message = message;
    }

    @Override public void onClick(final DialogInterface dialog, final int which) {
        if (callbackName.length() > 0) {
            NativeWrapper.javaCallCpp(callbackName, message);
            dialog.cancel();
        }
    }

    private final String callbackName;
    private final InputDialogTask owner;
    private final String message;
}
