/* Stand-in for the app's private helper framework (com.android.*): the application whose
   running instance is reachable as BaseApplication.app. */
package com.android.app;

import android.app.Application;

public class BaseApplication extends Application {

    /** The running application, set in onCreate. */
    public static BaseApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
