/* Stand-in for the app's private helper framework (com.android.*): an HTTP GET over okhttp
   into the app's cache dir, reporting on the main thread. */
package com.android.io;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.app.BaseApplication;
import com.android.net.OkHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final OnDownloadListener listener;

    private Downloader(String url, OnDownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public static class Builder {

        private String url;
        private OnDownloadListener listener;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder listener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /** Starts the download at once. */
        public Downloader build() {
            Downloader downloader = new Downloader(url, listener);
            downloader.start();
            return downloader;
        }
    }

    private void start() {
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(BaseApplication.app.getCacheDir(), name == null ? "download" : name);
        OkHttp.client().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
                    long size = response.body().contentLength();
                    long current = 0;
                    int percent = -1;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            int now = size > 0 ? (int) (current * 100 / size) : 0;
                            if (now != percent) {
                                percent = now;
                                progress(current, size, percent);
                            }
                        }
                    }
                    if (percent != 100) progress(current, current, 100);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onDownloadCompleted(file);
                        }
                    });
                } catch (IOException e) {
                    failed(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void progress(final long current, final long size, final int percent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloading(current, size, percent);
            }
        });
    }

    private void failed(final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloadFailed(e);
            }
        });
    }
}
