/*
 * Focuses the dialog's text field, puts the caret after its last character and asks NativeWrapper
 * to show the keyboard for it.
 */
package com.zalnero.copra;

import android.widget.EditText;

class FocusEditTextTask implements Runnable {

    FocusEditTextTask(final InputDialogTask owner, final EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override public void run() {
        input.requestFocus();
        input.setSelection(input.length());
        NativeWrapper.showKeyboard(input);
    }

    private final EditText input;
    private final InputDialogTask owner;
}
