/*
 * Both methods get the InputMethodManager from the context and do nothing when it is unavailable.
 */
package com.sn.library.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an input field.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void openKeyboard(EditText editText, Context context) {
        // The field is made focusable and given focus first, because the keyboard is shown for the
        // focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so the field must be attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
