/*
 * Sends blocking HTTP and HTTPS requests on the calling thread, through either HttpURLConnection
 * or OkHttp. Timeouts, redirect handling, Content-Type and extra headers come from a JSONObject of
 * options, and progress goes to an HttpResponseHandler as onStart, processResponse and onFinish,
 * or onFailure. Certificates passed to addCert are kept in a static map keyed by name. Once that
 * map is non-empty, createCACertContext builds one shared TLS context whose trust manager tries
 * each stored certificate before the platform's default trust. updateFactory turns that context
 * into the socket factory used by request and getHeaders. All of this state is static, so every
 * instance shares the same certificates, factory and cached OkHttp clients.
 */
package com.torbenix.ejoysdk.http;

import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.torbenix.ejoysdk.utils.LogUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public abstract class HttpClient {
    private static final String tag = "ejoysdkHttp";

    /**
     * Values are in milliseconds (20 s) and apply when the options lack connectionTimeout or
     * dataRetrievalTimeout. These are mutable statics, so changing one affects every later request
     * from every instance.
     */
    public static int DEFAULT_CONNECTION_TIMEOUT = 20*1000;
    public static int DEFAULT_READ_TIMEOUT = 20*1000;
    public static boolean DEFAULT_FOLLOW_REDIRECT_ENABLED = true;
    /**
     * Sent only when the caller's headers contain no key spelled exactly User-Agent.
     */
    public static final String DEFAULT_USER_AGENT = "EjoySDK-http-client";

    /**
     * The factory is captured once addCert has stored at least one certificate (before
     * construction or later); until then it stays null and HTTPS uses the platform's default trust.
     */
    public HttpClient() {
        updateFactory();
    }

    /**
     * When no certificate is stored the context is null and factory keeps its previous value.
     * Above KITKAT (API 19) the context's own factory is used; on KITKAT and below it is wrapped
     * in TLSKitKatSocketFactory.
     */
    private static void updateFactory() {
        SSLContext sslContext = createCACertContext();
        if (sslContext != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                factory = sslContext.getSocketFactory();
            }else {
                factory = new TLSKitKatSocketFactory(sslContext.getSocketFactory());
            }
        }
    }

    /**
     * handler.onStart receives the connection after options and headers are applied but before the
     * body is written or the response is read.
     */
    public void request(HttpRequestMethod method,
            String url,
            final JSONObject options,
            byte[] content,
            HttpResponseHandler handler){
        HttpURLConnection urlConnection = null;
        try {
            URL u = new URL(url);
            // The custom factory is applied only to HTTPS URLs, and only once addCert has stored a
            // certificate.
            if (URLUtil.isHttpsUrl(url)) {
                urlConnection = (HttpsURLConnection)u.openConnection();
                if (factory != null) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
                }
            } else {
                urlConnection = (HttpURLConnection)u.openConnection();
            }

            // If an option is missing or not numeric, optInt falls back to the default, so a value
            // such as "abc" still gives 20000 ms.
            urlConnection.setConnectTimeout(options.optInt("connectionTimeout", DEFAULT_CONNECTION_TIMEOUT));
            urlConnection.setReadTimeout(options.optInt("dataRetrievalTimeout", DEFAULT_READ_TIMEOUT));
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(options.optBoolean("followRedirects", DEFAULT_FOLLOW_REDIRECT_ENABLED));
            urlConnection.setRequestMethod(method.toString());
            urlConnection.setDoInput(true);
            addHeaders(urlConnection, options.optJSONObject("headers"));
            handler.onStart(urlConnection);

            // Only POST and PUT send a body. Content-Type is taken from the top-level option and
            // never from headers, because addHeaders skips that key; a missing option gives an
            // empty string.
            if (method == HttpRequestMethod.POST || method == HttpRequestMethod.PUT){
                urlConnection.setDoOutput(true);

                urlConnection.setRequestProperty("Content-Type", options.optString("Content-Type"));
                urlConnection.setRequestProperty("Content-Length", Long.toString(content.length));
                // In fixed-length mode the body is streamed without buffering, and exactly
                // content.length bytes must be written: a 512-byte array declares Content-Length
                // 512 and the stream accepts exactly 512 bytes.
                urlConnection.setFixedLengthStreamingMode(content.length);

                urlConnection.getOutputStream().write(content);
            }

            handler.processResponse(urlConnection);
            handler.onFinish(urlConnection);
            // An error status has no input stream (it throws), and processResponse has answered already.
            if (urlConnection.getResponseCode() < 400) {
                urlConnection.getInputStream().close();
            }

        } catch (IOException e) {
            // Any failure lands here, including exceptions thrown by the handler itself, and
            // onFinish is then never called.
            handler.onFailure(e);
            e.printStackTrace();
        } catch (Throwable e) {
            handler.onFailure(e);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and on failure, so the connection is released whichever callback
                // ran last.
                urlConnection.disconnect();
            }
        }
    }


    //====== okhttp begin ======
    private static OkHttpClient sHttpClient;
    /**
     * Both clients are created lazily and shared by all instances; requestWithOkHttp derives
     * per-call copies from them.
     */
    private static OkHttpClient sHttpsClient;
    /**
     * For HTTPS, the client is built on the custom context once a certificate exists. Without one,
     * or for plain HTTP, the shared plain client is returned. The HTTPS client is built only once,
     * but certificates added later still count, because its trust manager reads the live map on
     * every handshake.
     */
    public static OkHttpClient getOkHttpClient(String url) {
        OkHttpClient okHttpClient = null;
        if (URLUtil.isHttpsUrl(url)) {
            if (sHttpsClient == null) {

                SSLContext sslContext = createCACertContext();
                if (sslContext != null) {
                    OkHttpClient.Builder httpsBuilder = new OkHttpClient.Builder()
                        .cache(null);
                    httpsBuilder.sslSocketFactory(sslContext.getSocketFactory());
                    sHttpsClient = httpsBuilder.build();
                }
            }
            okHttpClient = sHttpsClient;
        }
        if (okHttpClient == null) {
            if (sHttpClient == null) {
                sHttpClient = new OkHttpClient.Builder()
                .cache(null)
                .build();
            }
            okHttpClient = sHttpClient;
        }
        return okHttpClient;
    }

    /**
     * Works like request but through OkHttp. onStart and onFinish receive null instead of a
     * connection, and processResponse receives the executed Response.
     */
    public void requestWithOkHttp(HttpRequestMethod method,
                           String url,
                           final JSONObject options,
                           byte[] content,
                           HttpResponseHandler handler) {

        OkHttpClient httpClient = getOkHttpClient(url);

        int connectionTimeout = options.optInt("connectionTimeout", DEFAULT_CONNECTION_TIMEOUT);
        int readTimeout = options.optInt("dataRetrievalTimeout", DEFAULT_READ_TIMEOUT);
        boolean followRedirects = options.optBoolean("followRedirects", DEFAULT_FOLLOW_REDIRECT_ENABLED);
        // newBuilder leaves the cached client unchanged and keeps sharing its connection pool,
        // while applying this call's timeouts and redirect setting.
        httpClient = httpClient.newBuilder()
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .followRedirects(followRedirects)
                .build();

        //request
        Request.Builder builder = new Request.Builder();
        // For a method other than GET, POST or PUT the builder gets no URL, so build() throws
        // inside the try below and the handler receives onFailure.
        if (method == HttpRequestMethod.GET) {
            builder = new Request.Builder().url(url).get();

        } else if (method == HttpRequestMethod.POST || method == HttpRequestMethod.PUT){

            // MediaType.parse returns null for an empty or malformed Content-Type, and the body is
            // then sent without a content type.
            RequestBody requestBody = RequestBody.create(MediaType.parse(options.optString("Content-Type")), content);
            builder = new Request.Builder().url(url).method(method.toString(), requestBody);
        }

        addHeaders(builder, options.optJSONObject("headers"));

        //response
        try {
            handler.onStart(null);

            handler.processResponse(httpClient.newCall(builder.build()).execute());
            handler.onFinish(null);

        } catch (IOException e) {
            handler.onFailure(e);
            e.printStackTrace();
        } catch (Throwable e) {
            handler.onFailure(e);
            e.printStackTrace();
        }
    }
    //====== okhttp end ======



    private void addHeaders(Request.Builder request, JSONObject headers) {
        boolean hasUserAgent = false;
        if (headers != null) {
            Iterator<String> iterator = headers.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // Non-string values such as numbers or booleans are sent in their string form.
                String value = headers.optString(key);
                if (value != null && !key.equals("Content-Type")){
                    request.header(key, value);
                }
                if (key.equals("User-Agent")) {
                    hasUserAgent = true;
                }
            }
        }

        if (!hasUserAgent) {
            String userAgent = DEFAULT_USER_AGENT;
            request.header("User-Agent", userAgent);
        }
    }

    /**
     * Follows the same rules as the OkHttp overload, using setRequestProperty, which also replaces
     * an earlier value for the key.
     */
    private void addHeaders(URLConnection urlConnection, JSONObject headers) {

        boolean hasUserAgent = false;
        if (headers != null) {
            Iterator<String> iterator = headers.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                String value = headers.optString(key);
                if (value != null && !key.equals("Content-Type")){
                    urlConnection.setRequestProperty(key, value);
                }
                if (key.equals("User-Agent")) {
                    hasUserAgent = true;
                }
            }
        }

        if (!hasUserAgent) {
            String userAgent = DEFAULT_USER_AGENT;
            urlConnection.setRequestProperty("User-Agent", userAgent);
        }
    }

    /**
     * Null until a certificate is stored; request applies it to HTTPS connections, and getHeaders
     * to any HttpsURLConnection.
     */
    private static SSLSocketFactory factory;
    /**
     * Built once and cached, never rebuilt when further certificates are added.
     */
    private static SSLContext sslContext;
    /**
     * Holds one trust manager per addCert key, each trusting only that key's certificate; it is
     * read on every server handshake.
     */
    private static Map<String, X509TrustManager> trustManagers;

    /**
     * Returns null while no certificate is stored. A server chain is accepted if any stored
     * certificate validates it, so the map's iteration order does not change the outcome. Example:
     * with keys a and b, a chain that fails both is checked against the default store, and if that
     * also rejects it the exception ends the handshake.
     */
    private static SSLContext createCACertContext() {
        if (trustManagers == null || trustManagers.size() == 0) {
            return null;
        }
        if (sslContext == null){
            try {

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default CA store.
                trustManagerFactory.init((KeyStore)null);
                X509TrustManager defaultTm = null;
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        defaultTm = (X509TrustManager) tm;
                        break;
                    }
                }
                if (defaultTm == null) {
                    Log.e(tag, "defaultTm is null");
                    // sslContext stays null here, so the next call tries to build the context
                    // again.
                    return null;
                }
                final X509TrustManager finalDefaultTm = defaultTm;
                final X509TrustManager customTrustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                            String authType) throws CertificateException {
                        finalDefaultTm.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                            String authType) throws CertificateException {
                        boolean trusted = false;
                        for (String key : trustManagers.keySet()) {
                            try {
                                trustManagers.get(key).checkServerTrusted(chain, authType);
                                trusted = true;
                                LogUtil.i(tag, "use custom cert");
                                break;
                            } catch (CertificateException e) {
                                // not trusted by this custom cert, try the next one
                            }
                        }
                        if (!trusted) {
                            LogUtil.i(tag, "use default cert");
                            finalDefaultTm.checkServerTrusted(chain, authType);
                        }
                    }


                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return finalDefaultTm.getAcceptedIssuers();
                    }
                };
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered, and a null SecureRandom
                // selects the default source.
                context.init(null, new TrustManager[] { customTrustManager }, null);
                sslContext = context;

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the cached context stays null, so this method returns null and
                // later calls retry.
                Log.e(tag, "createCACertContext fail");
            }
        }
        return sslContext;
    }


    /**
     * Each key trusts exactly one certificate. A duplicate key answers success, and the first
     * certificate stored under it stays.
     */
    public void addCert(String key, byte[] cert, AddCAHandler handler) {
        // Empty input fails before the map is touched, so the key stays free.
        if (cert == null || cert.length == 0) {
            handler.onFailure();
            return ;
        }
        try {
            if (trustManagers == null) {
                trustManagers = new HashMap<>();
            }
            // The key is checked before parsing, so a key whose certificate failed to parse can be
            // retried with new bytes.
            if (trustManagers.containsKey(key)) {
                Log.i(tag, "duplicate ca");
                handler.onSuccess();
                return;
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bin = new ByteArrayInputStream(cert);
            if (bin.available() < 0) {
                handler.onFailure();
                return ;
            }
            // Bytes that are not a valid X.509 certificate throw here and reach onFailure without
            // storing anything.
            Certificate ca = cf.generateCertificate(bin);

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            // Each certificate gets its own keystore, so the shared alias never collides across
            // keys.
            keyStore.setCertificateEntry("ca", ca);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            X509TrustManager defaultTm = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTm = (X509TrustManager) tm;
                    break;
                }
            }
            if (defaultTm != null) {
                // The factory is refreshed before onSuccess, so requests started after the
                // callback use the new trust.
                trustManagers.put(key, defaultTm);
                updateFactory();
                handler.onSuccess();
                return ;
            }
            handler.onFailure();
        }
        catch (Exception e) {
            e.printStackTrace();
            handler.onFailure();
        }
    }

    /**
     * getResponseCode sends the request. Unlike request(), this connection gets no headers or
     * User-Agent.
     */
    public void getHeaders(String url, final JSONObject options, GetHeadersHandler handler) {
        HttpURLConnection urlConnection = null;
        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection)u.openConnection();
            // The instanceof check follows the actual connection type, where request decides from
            // the URL's scheme.
            if (factory != null && urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
            }

            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(options.optInt("connectionTimeout", DEFAULT_CONNECTION_TIMEOUT));
            urlConnection.setReadTimeout(options.optInt("dataRetrievalTimeout", DEFAULT_READ_TIMEOUT));
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(options.optBoolean("followRedirects", DEFAULT_FOLLOW_REDIRECT_ENABLED));

            // getResponseCode does not throw for 4xx or 5xx statuses, so those codes also reach
            // onSuccess together with their headers.
            handler.onSuccess(urlConnection.getResponseCode(), urlConnection.getHeaderFields());
        } catch (Exception e) {
            handler.onFail(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
