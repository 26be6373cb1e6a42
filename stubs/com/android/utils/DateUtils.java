/* Stand-in for the app's private helper framework (com.android.*): Unix timestamps (seconds)
   as date text. */
package com.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String parseFromTimestamp(String unixSeconds) {
        return parseFromTimestamp(unixSeconds, "yyyy-MM-dd HH:mm:ss");
    }

    public static String parseFromTimestamp(String unixSeconds, String pattern) {
        long millis = Long.parseLong(unixSeconds.trim()) * 1000L;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
