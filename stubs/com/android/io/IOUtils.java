/* Stand-in for the app's private helper framework (com.android.*): external storage paths,
   folder size and delete, and a picked image Uri as a local file. */
package com.android.io;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /** Folder under getSDCardPath() holding the local copies made by decodeUri. */
    public static final String COMPRESS_BITMAP_FOLDER = "CompressBitmap";

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Total size of the files under dir, in KB; 0 when it does not exist. */
    public static double calculateDirSize(File dir) {
        return bytes(dir) / 1024.0;
    }

    private static long bytes(File file) {
        if (file.isFile()) return file.length();
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) sum += bytes(child);
        }
        return sum;
    }

    /** Deletes dir and everything under it. */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        dir.delete();
    }

    /**
     * The file of a Uri whose text is a plain path; any other Uri's content is copied into
     * COMPRESS_BITMAP_FOLDER and that copy is returned (null when it cannot be read).
     */
    public static File decodeUri(Context context, Uri uri) {
        String text = uri.toString();
        if (text.startsWith("/")) return new File(text);
        File folder = new File(getSDCardPath(), COMPRESS_BITMAP_FOLDER);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
