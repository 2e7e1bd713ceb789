/*
 * Callbacks from Downloader: progress as a whole percentage with the bytes counted so far, then
 * the saved file's absolute path.
 */
package com.gardanor.sdk.internal.server.request.impl.download;

public interface DownloadListener {
    void onProgress(int progress, int downloaded);

    void onComplete(String file);
}
