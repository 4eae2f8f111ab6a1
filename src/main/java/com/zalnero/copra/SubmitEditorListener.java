/*
 * Submits a single-line input dialog from the keyboard: on an accepted editor action it dismisses
 * the dialog, hides the keyboard and sends the field's text to the native callback.
 */
package com.zalnero.copra;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class SubmitEditorListener implements TextView.OnEditorActionListener {

    SubmitEditorListener(final InputDialogTask owner, final AlertDialog dialog, final EditText input, final String callbackName) {
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
        this.callbackName = callbackName;
    }

    @Override public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        boolean handled = false;
        // Any real IME action counts. IME_NULL, which comes with the Enter key's event, counts
        // only on key-down, so the matching key-up does not submit a second time.
        boolean done = (actionId != EditorInfo.IME_NULL);
        done = done || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN);
        if (done) {
            dialog.dismiss();
            NativeWrapper.hideKeyboard(input);
            NativeWrapper.javaCallCpp(callbackName, input.getText().toString());
            handled = true;
        }
        return handled;
    }

    private final AlertDialog dialog;
    private final String callbackName;
    private final EditText input;
    private final InputDialogTask owner;
}
