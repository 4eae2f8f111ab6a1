/*
 * Builds and shows a text-input dialog from a JSON request and ties each outcome to one native
 * callback name. run() reads the request and picks the keyboard type and action from "style". It
 * then attaches ConfirmClickListener, which sends the edited text, and CancelClickListener, which
 * sends back the original message. Single-line styles also get SubmitEditorListener, which sends
 * the text on the keyboard action. A FocusEditTextTask runs 100 ms after the dialog is shown to
 * focus the field and raise the keyboard; any parse or view error is logged and no dialog appears.
 */
package com.zalnero.copra;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.json.JSONObject;

final class InputDialogTask implements Runnable {

    InputDialogTask(final String json) {
        this.json = json;
    }

    @Override public void run() {
        try {
            JSONObject js = new JSONObject(json);
            // title, message and callback are required; a missing one throws JSONException, which
            // is caught below, so no dialog is shown.
            final String title = js.getString("title");
            final String message = js.getString("message");
            final String okStr = js.optString("ok", "OK");
            final String cancelStr = js.optString("cancel", "Cancel");
            final String callback = js.getString("callback");
            final String inputStyle = js.optString("style", "single");
            // A maxLength of 0 or less, the default, leaves the length unlimited.
            final int maxLength = js.optInt("maxLength", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(NativeWrapper.activity);
            builder.setTitle(title);
            final EditText editText = new EditText(NativeWrapper.activity);
            // A style outside the listed names keeps TYPE_NULL, while "single" gets plain text.
            int inputType = EditorInfo.TYPE_NULL;
            if (!"single".equals(inputStyle)) {
                if ("multi".equals(inputStyle)) {
                    inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
                } else if ("password".equals(inputStyle)) {
                    inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                } else if ("email".equals(inputStyle)) {
                    inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                } else if ("int".equals(inputStyle)) {
                    inputType = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
                } else if ("uint".equals(inputStyle)) {
                    inputType = EditorInfo.TYPE_CLASS_NUMBER;
                } else if ("float".equals(inputStyle)) {
                    inputType = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL;
                }
            } else {
                inputType = EditorInfo.TYPE_CLASS_TEXT;
            }
            editText.setInputType(inputType);
            editText.setMaxLines(10);
            int imeOptions = editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            // Only "multi" leaves the IME action unspecified; every other style requests Done,
            // which SubmitEditorListener handles.
            if ("multi".equals(inputStyle)) {
                imeOptions |= EditorInfo.IME_ACTION_UNSPECIFIED;
            } else {
                imeOptions |= EditorInfo.IME_ACTION_DONE;
            }
            editText.setImeOptions(imeOptions);
            
            editText.setText(message);
            builder.setView(editText);
            if (maxLength > 0) {
                // The filter is installed after setText, so the preset message is not cut to
                // maxLength; only later edits are limited.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            
            builder.setPositiveButton(okStr, new ConfirmClickListener(this, callback, editText));
            builder.setNegativeButton(cancelStr, new CancelClickListener(this, callback, message));
            AlertDialog alert = builder.show();
            if (!"multi".equals(inputStyle)) {
                // The editor listener needs the shown AlertDialog in order to dismiss it, so it is
                // attached after show().
                editText.setOnEditorActionListener(new SubmitEditorListener(this, alert, editText, callback));
            }
            // new Handler() binds to the looper of the thread running run(), so run() must execute
            // on a looper thread such as the UI thread; the focus step runs 100 ms after show().
            new Handler().postDelayed(new FocusEditTextTask(this, editText), 100);
            
        } catch (Exception e) {
            Log.e("cocos2d-x copra java NativeWrapper", "rating",e);
        }
    }

    private final String json;
}
