package com.torbenix.unisdk;

/**
 * What the game sees of a unisdk vendor adapter.
 */
public interface SDKProxyInterface {

    String getSDKName();

    String getSDKVersionName();

    void jsonAsyncCall(String callType, int cbid, String json, byte[] chunk);

    String jsonSyncCall(String callType, String json, byte[] chunk);
}
