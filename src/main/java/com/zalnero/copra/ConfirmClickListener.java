/*
 * Handles the input dialog's positive button: when the callback name is non-empty, it sends the
 * field's current text to native code under that name, and the AlertDialog button then closes the
 * dialog.
 */
package com.zalnero.copra;

import android.content.DialogInterface;
import android.widget.EditText;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    ConfirmClickListener(final InputDialogTask owner, final String callback, final EditText editText) {
        this.owner = owner;
        this.callbackName = callback;
        this.input = editText;
    }

    @Override public void onClick(final DialogInterface dialog, final int which) {
        if (callbackName.length() > 0) {
            NativeWrapper.javaCallCpp(callbackName, input.getText().toString());
        }
    }

    private final String callbackName;
    private final EditText input;
    private final InputDialogTask owner;
}
