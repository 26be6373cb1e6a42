/* Stand-in for the app's private helper framework (com.android.*): the toast style of a
   success or a failure. */
package com.android.app.mode;

public enum ToastMode {
    SUCCEED,
    FAILURE
}
