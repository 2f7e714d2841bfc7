package com.torbenix.unisdk;

/**
 * Where a vendor adapter sends its events and its answers to async calls.
 */
public interface SDKDelegate {

    void onEvent(String sdk, String type, String json, byte[] chunk);

    void onAsyncCallResult(String sdk, int cbid, String json, byte[] chunk);
}
