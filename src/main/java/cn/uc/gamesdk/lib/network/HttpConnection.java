/*
 * Performs HTTP GET, HEAD and POST requests for the SDK and records the outcome of the last
 * request in instance fields for callers to read afterwards. Each request checks network
 * availability first. GET and HEAD build a fresh client through buildDefalutHttpClient, which
 * registers the http and https schemes, the timeouts from getTIMEOUT, the APN proxy and gzip
 * interceptors. POST picks either that client or HttpURLConnection, and keeps the live handle in a
 * field so cancel() can abort it from another thread. GET methods append URL-encoded parameters
 * and call themselves again to follow WML or HTTP redirects, and share cookies with the WebView
 * CookieManager.
 */
package cn.uc.gamesdk.lib.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 
 * <div>
 * 网络通信组件
 * </div>
 */
@Deprecated
public class HttpConnection {
    private static final String CLASS_NAME = "HttpConnection";
    /**
     * Timeout in milliseconds (10 s) used when no APN proxy is needed; public and mutable, and
     * read again every time a client or connection is built.
     */
    public static int normalTimeOut = 10 * 1000;
    /**
     * Longer 30 s timeout chosen whenever APNUtil.needSetProxy() reports a proxied APN.
     */
    public static int proxyTimeOut = 30 * 1000;

    /**
     * Evaluated at build time for each client or connection, so an APN change between requests
     * switches the value; both the connect and the read timeout use it.
     */
    public static int getTIMEOUT() {
        if (APNUtil.needSetProxy()) {
            return proxyTimeOut;
        }
        return normalTimeOut;
    }

    /**
     * Result of the last request on this instance: an HTTP status, or one of the negative ERR_
     * codes when no status was received. Every request overwrites it, so concurrent requests on
     * one instance overwrite each other's value.
     */
    protected int _responseCode;
    /**
     * Written only when a real HTTP status arrives; it stays -1 until then and keeps the last real
     * status even when a later request ends with an ERR_ code.
     */
    private int _httpStatusCode = -1;

    public int getResponseCode() {
        return _responseCode;
    }

    public int getHttpStatusCode() {
        return _httpStatusCode;
    }

    public static final int SUCC = 200;
    /**
     * Local failure codes are negative, so they never collide with HTTP statuses and callers can
     * tell them apart by sign.
     */
    public static final int ERR_NO_NEWORK = -1;
    public static final int ERR_NO_RESPONSE = -2;
    public static final int ERR_TIME_OUT = -3;
    public static final int ERR_CANCEL = -4;
    public static final int HTTP_IGNORE = 507;
    protected static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * Name of a custom header that every request path adds; the HttpClient request interceptor
     * also adds it to each request.
     */
    protected static final String CLI_REQ = "CLIREQ";
    protected static final String ACCEPT_ENCODING_GZIP = "gzip";
    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String HEADER_CONTENT_TYPE = "content-type";
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Sent as the User-Agent; an empty string makes the request methods skip setting it. It must
     * not be null, because length() is called on it.
     */
    protected String userAgent = "UC";
    /**
     * Proxy captured once from APNUtil in the constructor. GET and HEAD set it as DEFAULT_PROXY
     * after the client is built, replacing the one checkAndSettingProxy may have applied.
     */
    protected HttpHost proxy = null;
    /**
     * Set only by getBodyStrWithRedirect from a Location header and never reset, so hasRedirectUrl
     * stays true for all later calls on this instance.
     */
    private String redirectUrl = null;
    private static final String HEADER_LOCATION = "location";

    protected Context _context = null;

    /**
     * Live handles of the POST in progress, stored so cancel() can disconnect or shut them down
     * from another thread; both POST paths set them back to null in their finally blocks.
     */
    private volatile HttpURLConnection _httpUrlConnection = null;
    private volatile HttpClient _httpClient = null;
    /**
     * Set by cancel(). The POST methods check it around their network steps and reset it to false
     * at the end of every POST.
     */
    private volatile boolean _isCancel = false;

    /**
     * The proxy is read only here, so a later APN change does not alter the proxy this instance
     * uses for GET and HEAD.
     */
    public HttpConnection() {
        proxy = APNUtil.getDefaultProxyHost();
    }

    /**
     * Delegates to the no-argument constructor first so the proxy is still read before the user
     * agent is replaced.
     */
    public HttpConnection(String userAgent) {
        this();
        this.userAgent = userAgent;
    }

    public boolean hasRedirectUrl() {
        if (redirectUrl != null) {
            return true;
        }
        return false;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * 发送GET请求
     * 
     * @param urlAddr 请求的地址（不含参数时）
     * @param requestParams 请求的参数数据
     * @return 流程请求响应结果数据
     */
    public String getBodyStrByGet(String urlAddr, HashMap<String, String> requestParams) {
        final String FUNCTION_NAME = "getBodyStrByGet";
        String redirectStr = "";
        // Returns without touching the network. The empty string here looks the same as an empty
        // body, so callers must check getResponseCode for ERR_NO_NEWORK.
        if (!NetWorkUtil.isNetworkAvailable()) {
            _responseCode = ERR_NO_NEWORK;
            return "";
        }
        StringBuilder lines = new StringBuilder();
        HttpClient client = null;
        HttpResponse response = null;
        BufferedReader rd = null;
        urlAddr = encodeUrlWithParams(urlAddr, requestParams);
        UCLog.debug(CLASS_NAME, FUNCTION_NAME, urlAddr);
        String logMsgHead = "Http Request Get UrlAddr" + ":" + urlAddr + "\n";
        try {
            client = buildDefalutHttpClient(userAgent);
            HttpParams httpParam = client.getParams();
            // When the instance proxy is null the client keeps whatever proxy checkAndSettingProxy
            // set while building it.
            if (proxy != null) {
                httpParam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, proxy.getHostName() + "," + proxy.getPort());
            } else {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "proxy is null");
            }
            if (userAgent.length() > 0) {
                httpParam.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "User-agent :" + userAgent);
            } else {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "User-agent null");
            }
            HttpGet httpGet = new HttpGet(urlAddr);
            httpGet.addHeader("Accept", "*/*");
            httpGet.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            httpGet.addHeader(CLI_REQ, getCliReqPrams());
            // Cookies that the WebView CookieManager holds for this URL are forwarded, so the
            // request carries the same cookies as the WebView.
            String cookieStr = getCookieString(urlAddr);
            if (cookieStr != null && cookieStr.length() > 0) {
                httpGet.setHeader("Cookie", cookieStr);
            }
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The body is decoded with the platform default charset and read line by line; each
            // line is re-terminated with "\r\n" whatever its original line ending, so a non-empty
            // result always ends with "\r\n".
            rd = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
            String line = null;
            while ((line = rd.readLine()) != null) {
                lines.append(line);
                lines.append("\r\n");
            }
            // Copies the cookies the client received back into the WebView store; this step is
            // skipped when any earlier step throws.
            synCookies(urlAddr, (DefaultHttpClient) client);
            // A non-empty WML redirect target found in the body or response makes the method call
            // itself again below, after the finally block has run.
            redirectStr = WmlUtil.getWmlRedirectURL(lines.toString(), response, urlAddr);
        } catch (ClientProtocolException e) {
            // Only the first line of the exception text is logged. The error is swallowed, and the
            // method returns whatever body was read so far, possibly empty.
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2);
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2);
        } catch (IllegalStateException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2);
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2);

        } finally {
            // 记录http 请求状态
            if (response != null) {
                // Runs even after a partial read. A null response leaves _httpStatusCode untouched
                // and records ERR_NO_RESPONSE.
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                // Each call builds its own connection manager, so shutting it down here releases
                // that call's connections.
                client.getConnectionManager().shutdown();
            }
        }
        UCLog.debug(CLASS_NAME, FUNCTION_NAME, lines.toString());
        if (redirectStr != null && redirectStr.length() > 0) {
            // The redirect is requested with empty parameters, so the target URL is used as given
            // apart from the https port rectification; _responseCode afterwards reflects the final
            // request.
            return getBodyStrByGet(redirectStr, new HashMap<String, String>());
        }
        return lines.toString();
    }

    /**
     * 发送GET请求，并跟随服务器端重定向
     * 
     * @param urlAddr 请求的地址（不含参数时）
     * @param requestParams 请求的参数数据
     * @return 流程请求响应结果数据
     */
    public String getBodyStrWithRedirect(String urlAddr, HashMap<String, String> requestParams) {
        final String FUNCTION_NAME = "getBodyStrWithRedirect";
        String redirectStr = "";
        if (!NetWorkUtil.isNetworkAvailable()) {
            _responseCode = ERR_NO_NEWORK;
            return "";
        }
        StringBuilder lines = new StringBuilder();
        HttpClient client = null;
        HttpResponse response = null;
        BufferedReader rd = null;
        urlAddr = encodeUrlWithParams(urlAddr, requestParams);
        UCLog.debug(CLASS_NAME, FUNCTION_NAME, urlAddr);
        String logMsgHead = "Http Request Get UrlAddr" + ":" + urlAddr + "\n";
        try {
            client = buildDefalutHttpClient(userAgent);
            HttpParams httpParam = client.getParams();
            // Automatic redirects are turned off so that 3xx responses reach the switch below,
            // where the Location header is recorded in redirectUrl.
            HttpClientParams.setRedirecting(httpParam, false);
            if (proxy != null) {
                httpParam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, proxy.getHostName() + "," + proxy.getPort());
            } else {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "proxy is null");
            }
            if (userAgent.length() > 0) {
                httpParam.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "User-agent :" + userAgent);
            } else {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "User-agent null");
            }
            HttpGet httpGet = new HttpGet(urlAddr);
            httpGet.addHeader("Accept", "*/*");
            httpGet.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            httpGet.addHeader(CLI_REQ, getCliReqPrams());
            // Unlike getBodyStrByGet, this path neither sends nor syncs WebView cookies.
            response = client.execute(httpGet);

            UCLog.debug(CLASS_NAME, FUNCTION_NAME, "getStatusLine = " + response.getStatusLine().toString());

            HttpEntity entity = response.getEntity();
            rd = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
            String line = null;
            while ((line = rd.readLine()) != null) {
                lines.append(line);
                lines.append("\r\n");
            }
            redirectStr = WmlUtil.getWmlRedirectURL(lines.toString(), response, urlAddr);
        } catch (ClientProtocolException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2, "");
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 63, "");
        } catch (IllegalStateException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2, "");
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, logMsgHead + e.toString().split("\n|\r")[0], null, 2, "");
        } finally {
            // 记录http 请求状态
            if (response != null) {
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        UCLog.debug(CLASS_NAME, FUNCTION_NAME, lines.toString());
        // Relies on the _responseCode written in the finally block; a failed request has
        // ERR_NO_RESPONSE there and falls to the default branch.
        switch (_responseCode) {
            case HttpStatus.SC_MOVED_PERMANENTLY: // 301
            case HttpStatus.SC_MOVED_TEMPORARILY: // 302
            case HttpStatus.SC_SEE_OTHER: // 303
            case HttpStatus.SC_TEMPORARY_REDIRECT: // 307
                Header[] headers = response.getHeaders(HEADER_LOCATION);
                for (Header header : headers) {
                    redirectUrl = header.getValue();
                    UCLog.debug(CLASS_NAME, FUNCTION_NAME, "redirectUrl = " + redirectUrl);
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                return getBodyStrWithRedirect(redirectUrl, new HashMap<String, String>());
            default:
                // The client is shut down here, on the non-redirect path, before any WML redirect
                // is followed.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                if (redirectStr != null && redirectStr.length() > 0) {
                    return getBodyStrWithRedirect(redirectStr, new HashMap<String, String>());
                }
                return lines.toString();
        }
    }

    /**
     * Returns the HEAD response, or null on any failure. Unlike the GET methods it does not stop
     * when no network is available; the finally block then overwrites ERR_NO_NEWORK.
     */
    public HttpResponse getResponseByHead(String urlAddr) {
        final String FUNCTION_NAME = "getResponseByHead";
        if (!NetWorkUtil.isNetworkAvailable()) {
            _responseCode = ERR_NO_NEWORK;
        }
        if (urlAddr != null) {
            // A null URL skips rectification; the request that follows then fails, and the failure
            // is caught and logged below.
            urlAddr = rectifyHttpsUrl(urlAddr);
        }
        StringBuilder lines = new StringBuilder();
        HttpClient client = null;
        HttpResponse response = null;
        UCLog.debug(CLASS_NAME, FUNCTION_NAME, urlAddr);
        try {
            client = buildDefalutHttpClient(userAgent);
            HttpParams httpParam = client.getParams();
            if (proxy != null) {
                httpParam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, proxy.getHostName() + "," + proxy.getPort());
            } else {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "proxy is null");
            }
            if (userAgent.length() > 0) {
                httpParam.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "User-agent :" + userAgent);
            } else {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "User-agent null");
            }
            HttpHead httpHead = new HttpHead(urlAddr);
            httpHead.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            httpHead.addHeader(CLI_REQ, getCliReqPrams());
            response = client.execute(httpHead);
            // The connection manager is shut down right after execute, so callers should use only
            // the status line and headers of the returned response.
            client.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, e.toString().split("\n|\r")[0], null, 2, "");
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, e.toString().split("\n|\r")[0], null, 2, "");
        } catch (IllegalStateException e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, e.toString().split("\n|\r")[0], null, 2, "");
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, FUNCTION_NAME, e.toString().split("\n|\r")[0], null, 2, "");
        } finally {
            // 记录http 请求状态
            if (response != null) {
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
        }
        UCLog.debug(CLASS_NAME, FUNCTION_NAME, lines.toString());
        return response;
    }

    /**
     * 检查网路是否正常
     * 
     * @return 有网络返回true，否则false
     */
    public boolean isConnect() {
        // 获取网络连接管理的对象
        NetworkInfo info = AppContextHelper.getConnectivityManager().getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; this check queries the
        // ConnectivityManager directly instead of NetWorkUtil.
        if (info != null) {
            // 判断当前网络是否已经连接
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * post请求
     * 
     * @param urlAddr 请求的url地址
     * @param byteArray 编码后的请求参数
     * @return 请求返回的数据流（二进制）
     * @throws ClientProtocolException HTTP_CLIENT_PROTOCOL_EXCETPION
     * @throws IOException HTTP流异常
     */
    public byte[] getBodyStrByPost(String urlAddr, byte[] byteArray) throws ClientProtocolException, IOException {
        byte[] body = null;
        // Transport choice: API 9 and above always uses HttpURLConnection. Below 9, HttpClient is
        // used when a proxied APN is active or the API level is 7 or lower. For example, API 8
        // without a proxy uses HttpURLConnection, and API 8 with a proxy uses HttpClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            body = getBodyStrByPostHttpUrlConnection(urlAddr, byteArray);
        } else {
            if (APNUtil.needSetProxy()) {
                body = getBodyStrByPostHttpClient(urlAddr, byteArray);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                body = getBodyStrByPostHttpClient(urlAddr, byteArray);
            } else {
                body = getBodyStrByPostHttpUrlConnection(urlAddr, byteArray);
            }
        }
        return body;
    }

    /**
     * HttpClient POST方式进行请求
     * 
     * @param urlAddr 请求的url地址
     * @param byteArray 请求参数
     * @return 报文，无网络或取消时返回为null
     * @throws ClientProtocolException HTTP_CLIENT_PROTOCOL_EXCETPION
     * @throws IOException HTTP流异常
     */
    private byte[] getBodyStrByPostHttpClient(String urlAddr, byte[] byteArray) throws ClientProtocolException,
            IOException {
        final String FUNCTION_NAME = "getBodyStrByPostHttpClient";
        // null is returned both here and on cancellation; callers tell the cases apart by
        // _responseCode.
        if (!NetWorkUtil.isNetworkAvailable()) {
            _responseCode = ERR_NO_NEWORK;
            return null;
        }
        HttpResponse response = null;
        byte[] returnBytes = null;
        try {
            // Stored in the field before execute so cancel() can shut the manager down while the
            // request blocks.
            _httpClient = buildDefalutHttpClient(userAgent);
            HttpPost request = new HttpPost(urlAddr);
            request.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            request.addHeader(CLI_REQ, getCliReqPrams());
            // The bytes are sent as given; this path sets no Content-Type for them.
            request.setEntity(new ByteArrayEntity(byteArray));// 发送二进制编码的参数
            // Last check before the network call; a cancel() after this point shuts the manager
            // down, which surfaces as an exception that the handlers below treat as a
            // cancellation.
            if (_isCancel) {
                return null;
            }
            response = _httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            // The whole entity is read into memory; a gzip response has already been wrapped by
            // the response interceptor and is decompressed here.
            returnBytes = EntityUtils.toByteArray(entity);
            _httpClient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            // After cancel() the exception is expected and swallowed. Otherwise it is rethrown to
            // the caller once the finally block has run.
            if (_isCancel) {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } catch (IOException e) {
            if (_isCancel) {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } finally {
            // 记录http 请求状态
            if (response != null) {
                // This overwrites the ERR_CANCEL set in the catch block. The cancel check below
                // must come after it to restore ERR_CANCEL and drop any bytes already read.
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (_isCancel) {
                returnBytes = null;
                _responseCode = ERR_CANCEL;
            }
            if (_httpClient != null) {
                _httpClient.getConnectionManager().shutdown();
            }
            // Resetting the flag lets the instance be reused. A cancel() that arrives after this
            // reset leaves the flag set, so the next POST on this instance returns null.
            _isCancel = false;
            _httpUrlConnection = null;
            _httpClient = null;
        }
        return returnBytes;
    }

    /**
     * 生成HttpClient客户端对象，需要时设置APN代理
     * 
     * @param userAgent 设置为浏览器UserAgent
     * @return 设置了代理以及一些参数的HttpClient
     */
    protected static DefaultHttpClient buildDefalutHttpClient(String userAgent) {
        // Each client gets its own registry: plain http on port 80 and https on 443 through
        // MySSLSocketFactory.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            // An empty key store loaded from a null stream is passed to the superclass
            // constructor; the sockets themselves come from MySSLSocketFactory's own SSLContext.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            MySSLSocketFactory factory = new MySSLSocketFactory(trustStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", factory, 443));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams httpParams = new BasicHttpParams();
        // shutdown() on this manager is what the request methods and cancel() call to close the
        // client's connections.
        final ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(httpParams,
                schemeRegistry);
        if (userAgent.length() > 0) {
            httpParams.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        }
        // Both the connect and socket timeouts come from getTIMEOUT at build time: 10000 ms
        // normally, 30000 ms on a proxied APN.
        HttpConnectionParams.setConnectionTimeout(httpParams, getTIMEOUT());
        HttpConnectionParams.setSoTimeout(httpParams, getTIMEOUT());
        DefaultHttpClient client = new DefaultHttpClient(connectionManager, httpParams);
        // Sets the APN proxy only when one is needed and its IP is known.
        checkAndSettingProxy(client);
        // 默认接受gzip压缩的响应
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
                // gzip is added only when the caller has not already set Accept-Encoding; every
                // request method in this class sets that header itself.
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                }
                request.addHeader(CLI_REQ, getCliReqPrams());
            }
        });

        // 响应为gzip编码时解压
        client.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response, final HttpContext context) throws HttpException,
                    IOException {
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return;
                }
                // Content-Encoding elements are compared case-insensitively. The first gzip
                // element wraps the entity so later reads are decompressed; other encodings are
                // left as they are.
                Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        if (ACCEPT_ENCODING_GZIP.equalsIgnoreCase(codecs[i].getName())) {
                            response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }
        });

        return client;
    }

    /**
     * HttpUrlConnection POST方式进行请求
     * 
     * @param urlAddr 请求的url地址
     * @param byteArray 请求参数
     * @return 报文
     * @throws ClientProtocolException HTTP_CLIENT_PROTOCOL_EXCETPION
     * @throws IOException HTTP流异常
     */
    private byte[] getBodyStrByPostHttpUrlConnection(String urlAddr, byte[] byteArray) throws ClientProtocolException,
            IOException {
        final String FUNCTION_NAME = "getBodyStrByPostHttpUrlConnection";
        if (!NetWorkUtil.isNetworkAvailable()) {
            _responseCode = ERR_NO_NEWORK;
            return null;
        }
        byte[] returnBytes = null;
        try {
            URL url = new URL(urlAddr);
            // Stored in the field before connecting so cancel() can disconnect it from another
            // thread.
            _httpUrlConnection = (HttpURLConnection) (url.openConnection());
            _httpUrlConnection.setConnectTimeout(getTIMEOUT());
            _httpUrlConnection.setReadTimeout(getTIMEOUT());
            _httpUrlConnection.setDoOutput(true);
            _httpUrlConnection.setDoInput(true);
            _httpUrlConnection.setRequestMethod("POST");
            _httpUrlConnection.setUseCaches(false);
            // HttpURLConnection follows redirects automatically here, but only within the same
            // protocol.
            _httpUrlConnection.setInstanceFollowRedirects(true);
            _httpUrlConnection.setRequestProperty("Content-Type", CONTENT_TYPE_X_WWW_FORM_URLENCODED);
            _httpUrlConnection.setRequestProperty(CLI_REQ, getCliReqPrams());

            // These are process-wide system properties, so they affect every HttpURLConnection in
            // the process, not only this one.
            System.setProperty("http.keepAlive", "false");

            // The proxy properties are set or cleared on every call so a proxy from an earlier
            // call does not stay in effect after the APN changes.
            if (APNUtil.needSetProxy()) {
                String host = APNUtil.getApnProxyIP();
                if (host != null) {
                    System.setProperty("http.proxyHost", host);
                    System.setProperty("http.proxyPort", String.valueOf(APNUtil.getApnPortInt()));
                } else {
                    System.clearProperty("http.proxyHost");
                    System.clearProperty("http.proxyPort");
                }
            } else {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
            // If cancel() was already called, the connection is still opened but no body is
            // written, and the finally block makes the method return null.
            _httpUrlConnection.connect();
            if (!_isCancel) {
                DataOutputStream dataOut = new DataOutputStream(_httpUrlConnection.getOutputStream());
                dataOut.write(byteArray);// 发送二进制编码的参数
                dataOut.flush();
                // The status is read before getInputStream. For an error status getInputStream
                // throws an IOException that is rethrown unless the request was cancelled, but
                // _responseCode already holds the status.
                _responseCode = _httpUrlConnection.getResponseCode();
                _httpStatusCode = _responseCode;
                dataOut.close();
                InputStream feedback = _httpUrlConnection.getInputStream();
                returnBytes = InputStreamTOByte(feedback);
                _httpUrlConnection.disconnect();
            }
        } catch (ClientProtocolException e) {
            if (_isCancel) {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } catch (IOException e) {
            if (_isCancel) {
                UCLog.debug(CLASS_NAME, FUNCTION_NAME, "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } finally {
            // Unlike the HttpClient path, no ERR_NO_RESPONSE is recorded here; an exception before
            // the status is read leaves _responseCode at its earlier value.
            if (_isCancel) {
                _responseCode = ERR_CANCEL;
                returnBytes = null;
            }
            if (_httpUrlConnection != null) {
                _httpUrlConnection.disconnect();
            }
            _isCancel = false;
            _httpUrlConnection = null;
            _httpClient = null;
        }
        return returnBytes;
    }

    /**
     * 把输入流转换为字节
     * 
     * @param inStream
     * @return 字节
     * @throws IOException IO异常
     */
    private static byte[] InputStreamTOByte(InputStream inStream) throws IOException {
        // Copies the stream in 1024-byte chunks until read returns -1; e.g. 2500 bytes arrive as
        // 1024, 1024 and 452. The stream is not closed here.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = inStream.read(data, 0, 1024)) != -1) {
            outStream.write(data, 0, count);
        }
        return outStream.toByteArray();
    }

    /**
     * Returns whatever the WebView store holds for this URL, which can be null; the caller checks
     * for both null and empty.
     */
    private String getCookieString(String urlAddr) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(urlAddr);
    }

    public void synCookies(String urlAddr, DefaultHttpClient client) {
        // createInstance must run before CookieSyncManager.getInstance() below; each sync() pushes
        // the cookies to persistent storage.
        CookieSyncManager.createInstance(AppContextHelper.appContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieStr = "";
        List<Cookie> cookies = client.getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            cookieStr = cookie.getName() + "=" + cookie.getValue();
            if (cookie.getDomain() != null) {
                cookieStr += "; Domain=" + cookie.getDomain();
            }
            if (cookie.getPath() != null) {
                cookieStr += "; Path=" + cookie.getPath();
            }
            if (cookie.getExpiryDate() != null) {
                cookieStr += "; Expires=" + cookie.getExpiryDate().toGMTString();
            }
            // The trailing ";" added here is removed just below; e.g. a cookie a=1 with domain d
            // is stored as "a=1; Domain=d".
            cookieStr += ";";
            if (cookieStr.length() > 0) {
                cookieStr = cookieStr.substring(0, cookieStr.length() - 1);
            }
            cookieManager.setCookie(urlAddr, cookieStr);
            cookieManager.removeExpiredCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Only values are URL-encoded; keys are appended raw, and a null value becomes an empty
     * string. Parameters follow HashMap iteration order, so {"k":"a b"} gives "?k=a+b". Null or
     * empty params leave the URL unchanged apart from https rectification.
     */
    public String encodeUrlWithParams(String urlAddr, HashMap<String, String> params) {
        final String FUNCTION_NAME = "encodeUrlWithParams";
        urlAddr = rectifyHttpsUrl(urlAddr);
        StringBuilder sb = new StringBuilder("");
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> setEntry = params.entrySet();
            for (Map.Entry<String, String> en : setEntry) {
                try {
                    sb.append(en.getKey()).append("=");
                    String value = en.getValue();
                    if (en.getValue() == null) {
                        value = "";
                    }
                    sb.append(URLEncoder.encode(value, CHARSET_UTF8)).append("&");
                } catch (UnsupportedEncodingException ex) {
                    UCLog.warn(CLASS_NAME, FUNCTION_NAME, "", ex);
                } catch (Exception ex) {
                    UCLog.warn(CLASS_NAME, FUNCTION_NAME, "", ex);
                }
            }
            String paramStr = sb.toString();
            // Drops the trailing "&" left after the last parameter.
            if (paramStr.length() > 0) {
                paramStr = sb.substring(0, sb.length() - 1);
            }
            urlAddr = urlAddr + "?" + paramStr;
        }
        return urlAddr;
    }

    /**
     * 矫正HTTPS请求地址（添加HTTPS端口号）
     * 
     * @param urlAddr 原请求地址
     * @return 返回矫正后地址
     */
    public String rectifyHttpsUrl(String urlAddr) {
        if (URLUtil.isHttpsUrl(urlAddr)) {
            URL url = null;
            String returnUrl = null;
            try {
                url = new URL(urlAddr);
                if (url.getPort() == -1) {
                    returnUrl = url.getProtocol() + "://" + url.getHost() + ":443" + url.getPath();
                    if (url.getQuery() != null) {
                        returnUrl += "?" + url.getQuery();
                    }
                    return returnUrl;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }
        return urlAddr;
    }

    /**
     * 判断是否需要设置代理，如果需要则设置，否则使用本机默认的代理（即null)
     * 
     * @param client
     */
    private static void checkAndSettingProxy(DefaultHttpClient client) {
        // When no proxy is needed or its IP is unknown nothing is set, and the client connects
        // directly.
        if (APNUtil.needSetProxy()) {
            String host = APNUtil.getApnProxyIP();
            if (host != null) {
                HttpHost proxy = new HttpHost(host, APNUtil.getApnPortInt());
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

    /**
     * Gives subclasses the same client setup with this instance's user agent; the per-instance
     * proxy field is not applied here.
     */
    protected DefaultHttpClient buildHttpBasicClient() {
        return buildDefalutHttpClient(userAgent);
    }

    /**
     * Value sent in the CLIREQ header on every request path.
     */
    private static String getCliReqPrams() {
        return "";
    }

    /**
     * Wraps an entity so that each getContent() call returns a new GZIPInputStream over the
     * wrapped entity's content.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // -1 means the length is unknown, because the decompressed size differs from the
            // compressed Content-Length.
            return -1;
        }

    }

    /**
     * Creates sockets from its own TLS SSLContext instead of the superclass's, then checks the
     * host name with the configured verifier.
     */
    private static class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Created when the object is constructed; getInstance can throw NoSuchAlgorithmException,
         * which the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // Uses the verifier set in buildDefalutHttpClient; a host name mismatch throws here
            // and aborts the connection.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected socket from the same context, used when the connection manager connects
            // the socket itself.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Can be called from another thread during a POST. The flag is set first so the POST methods
     * treat the exception caused by disconnecting as a cancellation. GET and HEAD keep no handle
     * in these fields, so it does not abort them.
     */
    public void cancel() {
        _isCancel = true;
        HttpURLConnection connection = _httpUrlConnection;
        if (connection != null) {
            connection.disconnect();
        }
        HttpClient httpClient = _httpClient;
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 以普通请求处理URL获取服务器端重定向后的URL地址
     * 
     * @param urlAddr 需要处理的URL
     * @return 服务器端重定向后的URL，无重定向时为原URL，出错时返回null
     */
    public static String getRedirectUrl(String urlAddr) {
        // Uses no proxy or timeouts from this class. getResponseCode() triggers the request, and
        // getURL() then gives the URL after any same-protocol redirects. Any exception returns
        // null.
        HttpURLConnection conn = null;
        String redirectUrl = null;
        try {
            URL url = new URL(urlAddr);
            conn = (HttpURLConnection) url.openConnection();
            conn.getResponseCode();
            redirectUrl = conn.getURL().toString();
            return redirectUrl;
        } catch (Exception e) {
            return redirectUrl;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
