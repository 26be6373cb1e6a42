/* Stand-in for the app's private helper framework (com.android.*): hides the soft keyboard. */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboard {

    public static SoftKeyboard with(Activity activity) {
        return new SoftKeyboard();
    }

    /** Hides the keyboard of view's window. */
    public void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
