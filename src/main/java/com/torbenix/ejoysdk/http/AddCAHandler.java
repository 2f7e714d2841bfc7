package com.torbenix.ejoysdk.http;

public interface AddCAHandler {
    void onSuccess();

    void onFailure();
}
