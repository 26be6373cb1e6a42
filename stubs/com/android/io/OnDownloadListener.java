/* Stand-in for the app's private helper framework (com.android.*): the progress and outcome
   of a Downloader, heard on the main thread. */
package com.android.io;

import java.io.File;

public interface OnDownloadListener {

    void onDownloading(long current, long size, int percent);

    void onDownloadCompleted(File file);

    void onDownloadFailed(Exception error);
}
