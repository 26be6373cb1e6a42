/* Stand-in for the app's private helper framework (com.android.*): the loading indicator
   style; DIALOG is a modal progress dialog. */
package com.android.app.mode;

public enum LoadingMode {
    DIALOG
}
