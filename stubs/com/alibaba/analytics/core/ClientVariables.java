/*
 * Stand-in for the Ali UT analytics SDK (no published artifact): nothing is collected or sent, so
 * the app key is not needed.
 */
package com.alibaba.analytics.core;

public class ClientVariables {
    private static final ClientVariables INSTANCE = new ClientVariables();

    public static ClientVariables getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
    }
}
