/*
 * Streams a URL into a directory and names the file with the start time in milliseconds plus a
 * name taken from the URL path and, for images, the Content-Type subtype. Progress and completion
 * go to every registered DownloadListener while bytes arrive. A cancelled flag, checked on each
 * read, lets a caller abort the copy. Any failure, checked ones included, leaves downloadFile as
 * the original throwable.
 */
package com.gardanor.sdk.internal.server.request.impl.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gardanor.sdk.internal.util.SdkLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Downloader {
    /**
     * Checked once per 1 KB read; when true, downloadFile deletes the partial file and returns
     * null instead of a path.
     */
    boolean cancelled = false;
    private Set<DownloadListener> listeners = new HashSet<>();

    public void addListener(DownloadListener listener) {
        this.listeners.add(listener);
    }

    public String downloadFile(String fileUrl, String savePath, Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }

            File saveDirectory = new File(savePath);
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs();
            }

            URL url = new URL(fileUrl);
            URI serverUri = new URI(fileUrl);

            long time = System.currentTimeMillis();
            SdkLog.logDebug("download begin url: " + url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);

            // Force URI was redirected, will use new redirect URI
            String redirectUrl = conn.getHeaderField("Location");
            if (!TextUtils.isEmpty(redirectUrl)) {
                serverUri = URI.create(redirectUrl);
            }

            // Example: a start time of 12345 and a resolved name banner.png give 12345_banner.png;
            // downloads started in different milliseconds get different names.
            String prefix = String.valueOf(time);

            String name = resolveFileName(serverUri, conn.getHeaderFields());

            String fileName = prefix + "_" + name;

            SdkLog.logDebug("downloaded file name: " + fileName);

            File outputFile = new File(saveDirectory, fileName);
            int size = conn.getContentLength();

            // Unknown length: assume 5 MB for progress reporting
            if (size <= 0) {
                size = 5 * 1024 * 1024;
            }
            InputStream ins = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(ins);
            FileOutputStream fos = new FileOutputStream(outputFile.getAbsolutePath());
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int bytesRead;
            int totalRead = 0;
            int progressCount = 0;
            // Progress is reported every 100 KB or every 1% of the file, whichever is larger
            int stepSize = 100 * 1024;
            // Example: a 20 MB body gives onePercent 209715, above 102400, so progress fires about
            // every 205 KB; the 5 MB fallback gives 52428, so the 100 KB step stays.
            int onePercent = size / 100;
            if (onePercent > stepSize) {
                stepSize = onePercent;
            }
            byte[] buffer = new byte[1024];
            try {
                while ((bytesRead = bis.read(buffer)) != -1) {
                    // Checked before writing, so the bytes from the read that saw the flag are
                    // dropped along with the file.
                    if (this.cancelled) {
                        outputFile.delete();
                        return null;
                    }
                    progressCount += bytesRead;
                    bos.write(buffer, 0, bytesRead);
                    if (progressCount < stepSize) {
                        continue;
                    } else {
                        // totalRead advances only in whole steps, so it counts bytes already
                        // reported, not every byte written; a final chunk smaller than stepSize
                        // triggers no progress call.
                        totalRead += progressCount;
                        notifyProgress((float) totalRead / size, totalRead);
                        progressCount = 0;
                    }
                }
                time = System.currentTimeMillis() - time;
                SdkLog.logDebug("download ready in " + (time / 1000) + " sec");

            } catch (OutOfMemoryError e) {
                // The error becomes a plain Exception so that the outer catch rethrows it through
                // sneakyThrow like any other failure.
                throw new Exception();
            } finally {
                // Closing the buffered output stream flushes the remaining bytes to disk, and this
                // must happen before the path is handed to listeners below.
                bos.close();
                bis.close();
                conn.disconnect();
            }

            notifyDownloaded(outputFile.getAbsolutePath());

            return outputFile.getAbsolutePath();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void notifyProgress(float progress, int downloaded) {
        for (DownloadListener listener : this.listeners) {
            // Example: progress 0.0195 becomes (int) 1.95 = 1, because the cast truncates toward
            // zero.
            listener.onProgress((int) (100.0f * progress), downloaded);
        }
    }

    public void notifyDownloaded(String file) {
        for (DownloadListener listener : this.listeners) {
            listener.onComplete(file);
        }
    }

    /**
     * Uses the last path segment and, if Content-Type names an image subtype, appends it as an
     * extension unless it is already there. Example: path /a/banner with Content-Type "image/png;
     * charset=x" yields banner.png. Returns null when the URI has no path or there are no headers.
     */
    private String resolveFileName(URI uri, Map<String, List<String>> headers) {
        String path = uri.getPath();
        if (path == null || headers == null) {
            return null;
        }
        File fileObject = new File(path);

        String name = fileObject.getName();

        List<String> ct = headers.get("Content-Type");
        if (ct != null && !ct.isEmpty() && ct.get(0) != null) {
            String[] ctArray = ct.get(0).split(";");
            for (String item : ctArray) {
                if (item.contains("image/")) {
                    String ext = "." + item.split("/")[1];
                    if (!name.endsWith(ext))
                        name = name + ext;
                    break;
                }
            }
        }
        return name;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
