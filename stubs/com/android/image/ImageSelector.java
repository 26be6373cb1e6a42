/* Stand-in for the app's private helper framework (com.android.*): no gallery or camera here;
   select() hands back the picture file named by the system property image.selector.file. */
package com.android.image;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

public class ImageSelector {

    private ImageSelector() {
    }

    public static class Builder {

        public Builder(Activity activity) {
        }

        /** The stand-in never crops. */
        public Builder crop(boolean crop) {
            return this;
        }

        public ImageSelector build() {
            return new ImageSelector();
        }
    }

    /** Uri.parse(absolute path) of image.selector.file; null when unset or missing. */
    public Uri select() {
        String path = System.getProperty("image.selector.file");
        if (path == null || !new File(path).isFile()) return null;
        return Uri.parse(new File(path).getAbsolutePath());
    }
}
