/*
 * Builds a fresh OkHttp client on every call, with connect and read timeouts given in milliseconds
 * and TLS through the platform's default SSL socket factory.
 */
package cn.uc.gamesdk.lib.network.ok;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public class OkHttpClientCreator {
    public static OkHttpClient create(long connectTimeout, long readTimeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault())
                .build();
    }
}
