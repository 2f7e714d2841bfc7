/*
 * Retries a request that failed on its host name: the handler offers the client other addresses
 * for the URL's host until the client accepts one.
 */
package cn.uc.gamesdk.lib.network.tenrai;

public interface INetworkRetryHandler {
    void tryAgain(String url, IClient client);

    interface IClient {
        /** Sends the request to url; false when it failed in a way another address might fix. */
        boolean tryThis(String url);

        /** Result code of the last attempt. */
        int getCode();
    }
}
