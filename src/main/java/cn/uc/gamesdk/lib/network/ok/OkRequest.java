/*
 * Sends one form-encoded POST of raw bytes through a new OkHttp client and returns the response
 * body bytes, or null on any failure. Headers must be set with addHeaders before post is called.
 * The timeout comes from a class-wide config, chosen by whether a proxy is needed. cancel may come
 * from another thread: it raises a flag that post checks before executing and aborts the call that
 * post has stored. The HTTP status of the last completed exchange is kept for callers.
 */
package cn.uc.gamesdk.lib.network.ok;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.HTTPTimeoutConfig;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.Map;

public class OkRequest {
    private static final String TAG = "OkRequest";
    private static final String MEDIA_FORMAT = "application/x-www-form-urlencoded";

    private Map<String, String> mHeaderData;
    /**
     * Shared by all instances, so replacing it affects every later post.
     */
    private static HTTPTimeoutConfig mTimeoutConfig = new HTTPTimeoutConfig();

    private volatile boolean mCanceled;
    private volatile Call mCall;
    private int mHTTPRspCode;

    public static void setTimeoutConfig(HTTPTimeoutConfig timeoutConfig) {
        OkRequest.mTimeoutConfig = timeoutConfig;
    }

    public OkRequest() {
    }

    public byte[] post(String url, byte[] content) {
        byte[] result = null;
        try {
            MediaType mediaType = MediaType.parse(MEDIA_FORMAT);
            RequestBody body = RequestBody.create(mediaType, content);
            if (StringUtil.isEmpty(url) || body == null) {
                return null;
            }
            // Connect and read timeouts both use this one value, the proxy value when APNUtil
            // reports that a proxy is needed.
            long timeOut = APNUtil.needSetProxy() ? mTimeoutConfig.mForProxy : mTimeoutConfig.mForNormal;
            OkHttpClient client = OkHttpClientCreator.create(timeOut, timeOut);
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(body);
            if (mHeaderData != null) {
                for(String key: mHeaderData.keySet()) {
                    builder.addHeader(key, mHeaderData.get(key));
                }
            }
            Request Request = builder.build();

            // The call is stored before the cancel check, so a cancel that arrives after this
            // point can still abort the running execute.
            Call call = mCall = client.newCall(Request);
            if (!mCanceled) {
                okhttp3.Response response = call.execute();
                mHTTPRspCode = response.code();
                ResponseBody responseBody = response.body();
                result = responseBody.bytes();
                responseBody.close();
            }
        } catch (SocketException se) {
            UCLog.warn(TAG, "", "Request failed:" + se.getMessage());
        } catch (IOException e) {
            UCLog.error(TAG, "post", e.getMessage());
        } catch (Throwable e) {
            UCLog.error(TAG, "post", e.getMessage());
        }
        return result;
    }

    public void cancel() {
        mCanceled = true;
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
            mCall = null;
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public int getHTTPResponseCode() {
        return mHTTPRspCode;
    }

    public void addHeaders(Map<String, String> headerData) {
        this.mHeaderData = headerData;
    }

}
