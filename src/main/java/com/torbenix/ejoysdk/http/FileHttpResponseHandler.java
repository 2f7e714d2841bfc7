package com.torbenix.ejoysdk.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Streams the body into a file, reporting progress, at no more than kpsLimit KiB per interval window of
 * intervalLimit seconds (0 = no limit of its own).
 */
public abstract class FileHttpResponseHandler extends HttpResponseHandler {
    protected File file;
    private final long windowBytes;
    private final long windowMs;
    private long windowStart;
    private long windowReceived;
    private long lastReceived;

    public FileHttpResponseHandler(File file, double kpsLimit, float intervalLimit) {
        this.file = file;
        this.windowMs = (long) (intervalLimit * 1000);
        this.windowBytes = (long) (kpsLimit * 1024 * intervalLimit);
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, File file);

    public abstract void onFailure(int statusCode, Map<String, List<String>> headers, File file);

    public abstract void onProgressChanged(long received, long total);

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] resData) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public void onFailure(int statusCode, Map<String, List<String>> headers, byte[] resData) {
        onFailure(statusCode, headers, file);
    }

    @Override
    protected OutputStream openSink() throws IOException {
        return new FileOutputStream(file);
    }

    @Override
    protected void onBytesRead(long received, long total) {
        onProgressChanged(received, total);
        if (windowBytes <= 0 || windowMs <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        windowReceived += received - lastReceived;
        lastReceived = received;
        if (windowStart == 0) {
            windowStart = now;
        }
        if (windowReceived >= windowBytes) {
            try {
                Thread.sleep(Math.max(0, windowStart + windowMs - now));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            windowStart = System.currentTimeMillis();
            windowReceived = 0;
        } else if (now - windowStart >= windowMs) {
            windowStart = now;
            windowReceived = 0;
        }
    }
}
