/* Stand-in for the app's private helper framework (com.android.*): headers, form fields and
   file parts of one OkHttp.post. */
package com.android.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
    }

    /** A null value is sent as an empty field. */
    public void add(String key, String value) {
        fields.put(key, value == null ? "" : value);
    }

    /** Any file makes the request multipart. */
    public void add(String key, File file) {
        files.put(key, file);
    }
}
