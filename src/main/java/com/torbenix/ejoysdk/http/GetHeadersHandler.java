package com.torbenix.ejoysdk.http;

import java.util.List;
import java.util.Map;

public interface GetHeadersHandler {
    void onSuccess(int statusCode, Map<String, List<String>> headers);

    void onFail(Throwable throwable);
}
