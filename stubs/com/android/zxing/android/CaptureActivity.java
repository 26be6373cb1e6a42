/* Stand-in for the app's private helper framework (com.android.*): no camera here; the
   scanner decodes the picture named by the system property capture.file with zxing core and
   returns its text as CODE_CONTENT (RESULT_CANCELED when unset or nothing is recognised). */
package com.android.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

    /** Result extra holding the scanned text. */
    public static final String CODE_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty("capture.file"));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(CODE_CONTENT, text);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private String decode(String path) {
        if (path == null) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            Log.i("CaptureActivity", "no code in " + path);
            return null;
        }
    }
}
