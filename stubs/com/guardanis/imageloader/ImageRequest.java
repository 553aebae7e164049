/*
 * Stand-in for ImageRequest of com.guardanis.imageloader, an outside image loader that no registry here
 * serves, written from the calls of DraviZa's campaign cache: only those members. execute() downloads the
 * target URL into the app's cache folder, or keeps the cached file while it is younger than the max cache
 * duration, then calls the success or the error callback on the calling thread. It neither decodes nor
 * scales the image: the required width is only kept.
 */
package com.guardanis.imageloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class ImageRequest {

    public interface SuccessCallback {
        void onSuccess(ImageRequest request);
    }

    public interface ErrorCallback {
        void onError(ImageRequest request, Exception error);
    }

    private final Context context;
    private String targetUrl;
    private int requiredImageWidth;
    private long maxCacheDurationMs;
    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setRequiredImageWidth(int requiredImageWidth) {
        this.requiredImageWidth = requiredImageWidth;
    }

    public void setMaxCacheDurationMs(long maxCacheDurationMs) {
        this.maxCacheDurationMs = maxCacheDurationMs;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void execute() {
        File file = new File(new File(context.getCacheDir(), "imageloader"), UUID.nameUUIDFromBytes(targetUrl.getBytes()).toString());
        try {
            if (!file.exists() || System.currentTimeMillis() - file.lastModified() > maxCacheDurationMs) {
                download(file);
            }
        } catch (IOException e) {
            errorCallback.onError(this, e);
            return;
        }
        successCallback.onSuccess(this);
    }

    private void download(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(targetUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + targetUrl);
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            connection.disconnect();
        }
    }
}
