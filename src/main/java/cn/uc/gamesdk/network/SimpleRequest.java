/*
 * Sends one encrypted JSON request for a named service and turns the reply into a SimpleResponse.
 * post wraps the caller's Params in an envelope carrying an id, the service name and the shared
 * game and client params. It encrypts the envelope with the AES key from HttpSecurity and sends it
 * to a URL resolved through the FileRoute singleton plus a fixed query string. A successful HTTP
 * reply is decrypted with the same key and parsed as JSON. HTTP failures and exceptions thrown
 * after packing all become a SimpleResponse carrying an error code instead of propagating.
 */
package cn.uc.gamesdk.network;

import android.text.TextUtils;

import cn.uc.gamesdk.log.LogLocal;
import cn.uc.gamesdk.network.config.FileRoute;
import cn.uc.gamesdk.network.config.Route;
import cn.uc.gamesdk.network.http.HttpRequest;
import cn.uc.gamesdk.network.http.HttpResponse;
import cn.uc.gamesdk.network.params.ClientParams;
import cn.uc.gamesdk.network.params.GameParams;
import cn.uc.gamesdk.network.params.Params;
import cn.uc.gamesdk.network.security.HttpSecurity;
import cn.uc.gamesdk.network.security.keyspec.AESKeySpec;
import cn.uc.gamesdk.util.JsonUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRequest {
    private final static String TAG = "SimpleRequest";

    private String mService;
    private HttpRequest mHttpRequester;
    private Route mRouteTranslater;
    private HttpSecurity mSecurity;

    /**
     * The route table and the security helper are shared singletons, while each instance gets its
     * own HttpRequest.
     */
    private SimpleRequest(String service) {
        mService = service;
        mRouteTranslater = FileRoute.instance();
        mHttpRequester = new HttpRequest();
        mSecurity = HttpSecurity.instance();
    }

    /**
     * 创建SimpleRequest...
     * 
     * @param service
     */
    public static SimpleRequest build(String service) {
        return new SimpleRequest(service);
    }

    /**
     * 发送post请求...
     * 
     * @param params
     */
    public SimpleResponse post(Params params) {
        String request = packParams(params);

        LogLocal.d(TAG, "post", "requset=" + request);
        // The key is fetched once so that the reply is decrypted with the same key that encrypted
        // the request.
        AESKeySpec key = mSecurity.getAESKeySpec();
        SimpleResponse response = null;
        try {
            // request.getBytes uses the platform default charset, and so does new String on the
            // decrypted reply.
            byte[] data = mSecurity.encrypt(request.getBytes(), key);

            LogLocal.d(TAG, "post", "request=" + new String(data));
            HttpResponse httpResponse = post(data);

            // Only a successful HTTP response is decrypted. Otherwise the HTTP code and message
            // become the response state, and data is left as "".
            if (httpResponse.isSucc()) {
                byte[] rawData = httpResponse.getData();
                data = mSecurity.decrypt(rawData, key);
                String respData = new String(data);
                LogLocal.d(TAG, "post", "response=" + respData);
                // JsonUtil does the JSON mapping, and anything it throws is caught below as an
                // unknown error.
                response = JsonUtil.jsonToBean(respData, SimpleResponse.class);
            } else {
                // 网络异常
                response = SimpleResponse.makeResponse(httpResponse.getCode(),
                        httpResponse.getMsg());
            }

        } catch (SecurityException e) {
            // 加解密异常
            LogLocal.w(TAG, "post", "加解密失败", e);
            response = SimpleResponse.makeResponse(SimpleResponse.ERR_SECURITY, "加解密失败");
        } catch (Exception e) {
            // 未知异常
            LogLocal.w(TAG, "post", "发送请求失败", e);
            // The IllegalArgumentException thrown for an empty URL also lands here, giving
            // ERR_UNKNOWN with the message "请求失败:post url is empty".
            response = SimpleResponse.makeResponse(SimpleResponse.ERR_UNKNOWN, "请求失败:"
                    + e.getMessage());
        }

        return response;
    }

    /**
     * http post请求
     * 
     * @param data
     * @return
     */
    private HttpResponse post(byte[] data) {
        String url = getUrl();
        // The URL is only empty when mService is empty, because Route.getUrl falls back to a
        // default URL when no route matches.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("post url is empty");
        }
        LogLocal.d(TAG, "post", "url=" + url);
        return mHttpRequester.setUrl(url).post(data);
    }

    /**
     * get url based service and <code>route.json</code>...
     * 
     * @return
     */
    private String getUrl() {
        String url = getUrlByService();

        if (!TextUtils.isEmpty(url)) {
            String baseUrl = null;
            String extendUrl = null;

            baseUrl = url;
            extendUrl = appendUrl();
            // 加上整理后的service
            if (!baseUrl.endsWith("/"))
                baseUrl += "/";
            baseUrl += mService;
            // 加上url？参数
            int index = baseUrl.lastIndexOf('?');
            baseUrl += index != -1 ? "&" : "?";
            url = baseUrl + extendUrl;
        }
        return url;
    }

    /**
     * get url by service...
     * 
     * @return
     */
    private String getUrlByService() {
        String urlByService = "";
        // An empty service skips the route table and yields "", which post then rejects.
        if (!TextUtils.isEmpty(mService)) {
            urlByService = mRouteTranslater.getUrl(mService);
        }

        return urlByService;
    }

    /**
     * 获取url拼接字符串...
     * 
     * @return
     */
    private String appendUrl() {
        UrlParams params = new UrlParams();
        return params.toString();
    }

    private String packParams(Params data) {
        RequestParams requestParams = new RequestParams(data);
        return requestParams.toJsonObject().toString();
    }

    private class RequestParams extends Params {
        @Key(value = "id")
        long id;

        @Key(value = "service")
        String service;

        @Key(value = "game")
        GameParams game;

        @Key(value = "client")
        ClientParams client;

        @Key(value = "data")
        Params data;

        RequestParams(Params data) {
            // The id is the send time in milliseconds, so two requests built in the same
            // millisecond share an id.
            id = System.currentTimeMillis();
            service = mService;
            game = GameParams.INSTANCE;
            client = ClientParams.INSTANCE;
            this.data = data;
        }
    }

    /**
     * Holds the fixed query parameters that getUrl appends to every request URL.
     */
    private class UrlParams extends Params {
        @Key(value = "ver")
        int ver;

        @Key(value = "df")
        String df;

        @Key(value = "os")
        String os;

        UrlParams() {
            ver = 0;
            df = "adat";
            os = "android";
        }

        @Override
        public String toString() {
            // Builds key=value pairs joined by '&' in the order json.keys yields them. Values are
            // appended in their toString form without further change.
            JSONObject json = toJsonObject();

            @SuppressWarnings("unchecked")
            Iterator<String> subStr = json.keys();

            StringBuilder encodeStr = new StringBuilder();

            while (subStr.hasNext()) {
                if (encodeStr.length() > 0) {
                    encodeStr.append("&");
                }
                String key = subStr.next();
                try {
                    Object value = json.get(key);
                    encodeStr.append(key);
                    encodeStr.append("=");
                    encodeStr.append(value);
                } catch (JSONException e) {
                    LogLocal.w(TAG, "toString", "JSON转换异常", e);
                }
            }
            return encodeStr.toString();
        }
    }

}
