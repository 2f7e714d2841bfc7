package com.torbenix.ejoysdk.http;

import com.torbenix.ejoysdk.utils.tasks.TaskPool;

import org.json.JSONObject;

/** The HttpClient whose requests run on the task pool, so a call from the UI thread returns at once. */
public class AsyncHttpClient extends HttpClient {

    @Override
    public void request(final HttpRequestMethod method, final String url, final JSONObject options,
                        final byte[] content, final HttpResponseHandler handler) {
        TaskPool.postNetworkTaskHigh(() -> AsyncHttpClient.super.request(method, url, options, content, handler));
    }

    @Override
    public void requestWithOkHttp(final HttpRequestMethod method, final String url, final JSONObject options,
                                  final byte[] content, final HttpResponseHandler handler) {
        TaskPool.postNetworkTaskHigh(
                () -> AsyncHttpClient.super.requestWithOkHttp(method, url, options, content, handler));
    }

    @Override
    public void getHeaders(final String url, final JSONObject options, final GetHeadersHandler handler) {
        TaskPool.postNetworkTaskHigh(() -> AsyncHttpClient.super.getHeaders(url, options, handler));
    }
}
