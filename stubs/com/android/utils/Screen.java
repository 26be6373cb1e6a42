/* Stand-in for the app's private helper framework (com.android.*): dp to px with the system
   display metrics. */
package com.android.utils;

import android.content.res.Resources;

public class Screen {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
