/* Stand-in for the app's private helper framework (com.android.*): asynchronous POST over
   okhttp3 (one shared client, default proxy selection), answered on the main thread. */
package com.android.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp {

    private static final String TAG = "OkHttp";
    private static OkHttpClient client;

    /** The one client shared by all requests and downloads. */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * POSTs params to url: multipart when a file was added, else form-encoded. The listener hears
     * the answer on the main thread; a network error or a non-2xx answer is a failure.
     */
    public static void post(final String url, RequestParams params, final OnHttpListener listener) {
        RequestBody body;
        if (params.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.fields.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.fields.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : params.files.entrySet()) {
                File file = e.getValue();
                multipart.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
        }
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> e : params.headers.entrySet()) {
            request.addHeader(e.getKey(), e.getValue());
        }
        Log.i(TAG, "post " + url + " " + params.fields);
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "failure " + url, e);
                answer(listener, new HttpResponse(url, ""), false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                Log.i(TAG, "answer " + response.code() + " " + url + " " + text);
                answer(listener, new HttpResponse(url, text), response.isSuccessful());
            }
        });
    }

    private static void answer(final OnHttpListener listener, final HttpResponse response, final boolean succeed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (succeed) {
                    listener.onHttpSucceed(response);
                } else {
                    listener.onHttpFailure(response);
                }
            }
        });
    }
}
