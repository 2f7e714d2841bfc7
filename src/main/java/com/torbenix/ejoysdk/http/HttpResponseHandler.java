package com.torbenix.ejoysdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response (from HttpURLConnection or OkHttp) in read-buffer-sized steps, held to the process-wide
 * HttpLimitSpeed budget, then answers once: 2xx goes to onSuccess, any other status to onFailure (both with
 * the body), and a transport error to onFailure(Throwable).
 */
public abstract class HttpResponseHandler {
    private static volatile int readBufferSize = 16 * 1024;

    public static void updateReadBufferSize(int size) {
        readBufferSize = size;
    }

    public static int getReadBufferSize() {
        return readBufferSize;
    }

    public void onStart(HttpURLConnection connection) {
    }

    public void onFinish(HttpURLConnection connection) {
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] resData);

    public abstract void onFailure(int statusCode, Map<String, List<String>> headers, byte[] resData);

    public abstract void onFailure(Throwable error);

    public void processResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        handleResponse(status, connection.getHeaderFields(), in, connection.getContentLengthLong());
    }

    public void processResponse(Response response) throws IOException {
        try {
            ResponseBody body = response.body();
            handleResponse(response.code(), response.headers().toMultimap(),
                    body != null ? body.byteStream() : null, body != null ? body.contentLength() : -1);
        } finally {
            response.close();
        }
    }

    /** Where the body goes; the file handler streams it to its file instead of memory. */
    protected OutputStream openSink() throws IOException {
        return new ByteArrayOutputStream();
    }

    /** Called after each read with the bytes so far and the length announced (-1 when unknown). */
    protected void onBytesRead(long received, long total) {
    }

    private void handleResponse(int status, Map<String, List<String>> headers, InputStream in, long total)
            throws IOException {
        byte[] body = null;
        if (in != null) {
            OutputStream out = openSink();
            try {
                HttpLimitSpeed limit = HttpLimitSpeed.getInstance();
                byte[] buffer = new byte[readBufferSize];
                long received = 0;
                while (true) {
                    while (limit.checkSleep(true)) {
                        // the window's budget is spent: wait for the next window, unless the download was cancelled
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedIOException("download cancelled");
                        }
                    }
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    limit.receiveBytes(n);
                    out.write(buffer, 0, n);
                    received += n;
                    onBytesRead(received, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (out instanceof ByteArrayOutputStream) {
                body = ((ByteArrayOutputStream) out).toByteArray();
            }
        }
        if (status >= 200 && status < 300) {
            onSuccess(status, headers, body);
        } else {
            onFailure(status, headers, body);
        }
    }
}
