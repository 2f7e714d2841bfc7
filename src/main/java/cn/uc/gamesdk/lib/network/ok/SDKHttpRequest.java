/*
 * Builds and sends one SDK service request. The caller picks a service with thisService,
 * optionally adds a JSON payload, headers, or an explicit URL and body, then calls post directly
 * or through Run. post consults the pre-handlers, derives the URL and body from class-wide
 * builders when they are not given, sends through OkRequest, and parses the bytes into a Response.
 * If the first reply is unusable and a retry handler is registered, that handler drives further
 * attempts through an inner client that reposts the same body. The builders and handlers are
 * static and shared by every request.
 */
package cn.uc.gamesdk.lib.network.ok;

import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.SdkServerUrl;
import cn.uc.gamesdk.lib.network.protocol.BodyBuilder;
import cn.uc.gamesdk.lib.network.protocol.HeaderData;
import cn.uc.gamesdk.lib.network.protocol.SDKReqBody;
import cn.uc.gamesdk.lib.network.protocol.URLBuilder;
import cn.uc.gamesdk.lib.network.tenrai.INetworkRetryHandler;
import cn.uc.gamesdk.lib.network.tenrai.stat.TenraiLogConfig;
import cn.uc.gamesdk.lib.task.CancelableTask;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKHttpRequest extends CancelableTask {
    private static final String TAG = "SDKHttpRequest";
    /**
     * The default URL source maps the service name to its server address. setURLBuilder swaps it
     * for all later requests.
     */
    private static URLBuilder sURLBuilder = new URLBuilder() {
        @Override
        public String build(String service) {
            return SdkServerUrl.getUrl(service);
        }
    };
    /**
     * The default body wraps the service, payload and encoding flag in SDKReqBody and serializes
     * it with the server Gson.
     */
    private static BodyBuilder sBodyBuilder = new BodyBuilder() {
        @Override
        public String build(String service, JsonElement jsonData, boolean isGbEncode) {
            SDKReqBody body = new SDKReqBody(service, jsonData, isGbEncode);
            return GsonUtil.gsonForServer().toJson(body);
        }
    };
    /**
     * Copy-on-write, so handlers may be added while a post is iterating the list.
     */
    private static final List<IPrevHandler> mPrevHandlers = new CopyOnWriteArrayList<>();
    private static INetworkRetryHandler mNetworkRetryHandler;

    public static void setURLBuilder(URLBuilder builder) {
        if (builder != null) {
            sURLBuilder = builder;
        } else {
            Check.d(false);
        }
    }

    public static void setBodyBuilder(BodyBuilder builder) {
        if (builder != null) {
            sBodyBuilder = builder;
        } else {
            Check.d(false);
        }
    }

    public static BodyBuilder getBodyBuilder() {
        return sBodyBuilder;
    }

    public static void addPrevHandler(IPrevHandler handler) {
        mPrevHandlers.add(handler);
    }

    public static void setNetworkRetryHandler(INetworkRetryHandler handler) {
        mNetworkRetryHandler = handler;
    }

    public static SDKHttpRequest thisService(String service) {
        Check.d(!StringUtil.isEmpty(service));
        return new SDKHttpRequest(service);
    }

    private Map<String, String> mHeaderData;
    private JsonElement mJsonData;
    private String mService;
    private Response mResult;
    private OkRequest mOkRequest;
    private String mUrl;
    private byte[] mBody;

    public SDKHttpRequest(String service) {
        this.mService = service;
    }

    public SDKHttpRequest jsonData(JsonElement data) {
        Check.d(data != null);
        this.mJsonData = data;
        return this;
    }

    /**
     * The object must serialize to a JSON object; an array or primitive makes getAsJsonObject
     * throw.
     */
    public <T> SDKHttpRequest jsonData(T data) {
        Check.d(data != null);
        JsonElement jsonData = GsonUtil.gsonForServer().toJsonTree(data);
        mJsonData = jsonData.getAsJsonObject();
        return this;
    }

    public SDKHttpRequest jsonData(String jsonData) {
        Check.d(jsonData != null);
        JsonElement tree = new JsonParser().parse(jsonData);
        mJsonData = tree.getAsJsonObject();
        return this;
    }

    public SDKHttpRequest headerData(Map<String, String> headerData) {
        this.mHeaderData = headerData;
        UCLog.debug("Header set:" + (headerData != null ? headerData.toString() : "null"));
        return this;
    }

    public SDKHttpRequest url(String url) {
        this.mUrl = url;
        return this;
    }

    public SDKHttpRequest body(byte[] body) {
        this.mBody = body;
        return this;
    }

    public Response post() {
        return post(false);
    }

    public Response postWithExtra() {
        return post(true);
    }

    /**
     * Stores the result so getResult can read it after the task has run; before that, getResult
     * returns null.
     */
    @Override
    public void Run() {
        mResult = post();
    }

    public Response getResult() {
        return mResult;
    }

    /**
     * Reaches only the attempt currently in flight, since doPost replaces mOkRequest on every try,
     * retries included.
     */
    public void cancel() {
        if (mOkRequest != null) {
            mOkRequest.cancel();
        }
    }

    /**
     * Returns true only when at least one handler is registered and every handler returns true.
     * All handlers are called even after one returns false, and an empty list never blocks a
     * request.
     */
    private boolean prevHandle() {
        if (mPrevHandlers.isEmpty()) {
            return false;
        }
        boolean ret = true;
        for (IPrevHandler prevHandler: mPrevHandlers) {
            ret &= prevHandler.handle(mService);
        }
        return ret;
    }

    /**
     * isGbEncode reaches only the body builder, so it has no effect when an explicit body was set.
     */
    private Response post(boolean isGbEncode) {
        if (prevHandle()) {
            return Response.makeCancel("请求失败");
        }

        String visitUrl = StringUtil.isEmpty(this.mUrl) ? makeURL() : this.mUrl;
        byte[] body = this.mBody;
        if (body == null) {
            try {
                body = makeBody(visitUrl, isGbEncode);
            } catch (Exception e) {
                e.printStackTrace();
                // A body that cannot be built is reported as an unusable reply, so its code comes
                // from onEmptyJson.
                return Response.from(mService, null);
            }
        }
        mResult = doPost(visitUrl, body);
        // A retry starts only after a NO_RESPONSE or NO_INIT result. The last retry's response
        // replaces the first result, and if the handler never called tryThis, the first result
        // stands.
        if (mNetworkRetryHandler != null && canRetry(mResult.code())) {
            HttpHandler httpHandler = new HttpHandler(body);
            mNetworkRetryHandler.tryAgain(visitUrl, httpHandler);
            Response responseOnRetry = httpHandler.getResponse();
            if (responseOnRetry != null) {
                mResult = responseOnRetry;
            }
        }
        return mResult;
    }

    /**
     * Example: the sdklog service gets NO_RESPONSE while the server answered HTTP 507. That status
     * rules out a retry, so the method returns false. Any other service retries on NO_RESPONSE or
     * NO_INIT whatever the HTTP status.
     */
    private boolean canRetry(int responseCode) {
        boolean requestFailed = responseCode == Response.NO_RESPONSE
                || responseCode == Response.NO_INIT;
        if (requestFailed && "log.collect.sdklog".equals(mService)
                && mOkRequest != null) {
            requestFailed = mOkRequest.getHTTPResponseCode() != Response.HTTP_IGNORE;
        }
        return requestFailed;
    }

    /**
     * Base headers are merged into the map passed to headerData, overwriting keys with the same
     * name and changing the caller's map. A new map is made only when none was set.
     */
    private Map<String, String> getHeaders() {
        if (mHeaderData == null) {
            mHeaderData = new HashMap<>();
        }
        Map<String, String> baseHeaders = HeaderData.getBaseRequestHeaders();
        mHeaderData.putAll(baseHeaders);
        UCLog.debug("Headers:" + mHeaderData.toString());
        return mHeaderData;
    }

    public Response doPost(String visitUrl, byte[] body) {
        OkRequest okRequest = new OkRequest();
        okRequest.addHeaders(getHeaders());
        mOkRequest = okRequest;
        byte[] result = mOkRequest.post(visitUrl, body);
        // A cancel during the exchange turns whatever came back into a cancel reply instead of
        // parsing it.
        return mOkRequest.isCanceled() ? Response.makeCancel() : makeResponse(result);
    }

    public String service() {
        return mService;
    }

    private String makeURL() {
        return sURLBuilder.build(mService);
    }

    private byte[] makeBody(String url, boolean isGbEncode) throws Exception {
        String content = sBodyBuilder.build(mService, mJsonData, isGbEncode);
        UCLog.debug(TAG, "request", String.format("url:%s ,content:%s", url, content));
        return content.getBytes();
    }

    /**
     * Null bytes from a failed post become null text, which Response.from turns into a locally
     * coded failure. Failed replies are logged as warnings with their full content.
     */
    private Response makeResponse(byte[] data) {
        String content = null;
        if (data != null) {
            content = new String(data);
        }
        Response response = Response.from(mService, content);
        String info = "service:" + mService + ", \ncontent:" + content;
        if (response.success()) {
            UCLog.debug(TAG, "response", info);
        } else {
            UCLog.warn(TAG, "response", info);
        }
        return response;
    }

    public interface IPrevHandler {
        boolean handle(String service);
    }

    private class HttpHandler implements INetworkRetryHandler.IClient {
        private byte[] mData;
        private boolean mNeedStatRequestFailed;
        private TenraiLogConfig mLogConfig;
        private Response mResponse;

        public HttpHandler(byte[] data) {
            mData = data;
            mLogConfig = SystemConfig.instance().get(TenraiLogConfig.class);
            mNeedStatRequestFailed = needStatIPRequest(mService);
        }

        /**
         * A try counts as done only when the reply is neither NO_RESPONSE nor NO_INIT. Each failed
         * try is counted in stats unless request logging is off or the service is the sdklog one.
         */
        @Override
        public boolean tryThis(String url) {
            mResponse = doPost(url, mData);
            int responseCode = mResponse.code();
            boolean ret = responseCode != Response.NO_RESPONSE
                    && responseCode != Response.NO_INIT;
            if (!ret && mNeedStatRequestFailed) {
                UCStat.statLog("st_request_by_ip_failed");
            }

            return ret;
        }

        @Override
        public int getCode() {
            // Reports NO_RESPONSE before any try has run.
            return mResponse != null ? mResponse.code() : Response.NO_RESPONSE;
        }

        public Response getResponse() {
            return mResponse;
        }

        private boolean needStatIPRequest(String service) {
            return mLogConfig.logRequest() && !"log.collect.sdklog".equals(service);
        }
    }
}
