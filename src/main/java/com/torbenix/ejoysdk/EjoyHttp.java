/*
 * Carries HTTP calls issued from Lua through one shared AsyncHttpClient and sends the results back
 * to Lua. Each entry point takes a callback id (cbid) and a JSON config. request picks an
 * in-memory handler or a file-download handler from the params, then sends through OkHttp unless
 * use_url_connection is set. Handlers turn the HTTP status, the first value of each header, or a
 * mapped exception code into a JSON result for LuaCall.onAsyncCallResponse under the same cbid.
 * File downloads also send HTTP_EVENT progress through EjoySDK, which ends with received -1, and
 * can verify an MD5 checksum. updateConfig changes the global buffer size and speed limit used by
 * later transfers.
 */
package com.torbenix.ejoysdk;

import android.text.TextUtils;

import com.torbenix.ejoysdk.http.AddCAHandler;
import com.torbenix.ejoysdk.http.AsyncHttpClient;
import com.torbenix.ejoysdk.http.FileHttpResponseHandler;
import com.torbenix.ejoysdk.http.GetHeadersHandler;
import com.torbenix.ejoysdk.http.HttpLimitSpeed;
import com.torbenix.ejoysdk.http.HttpRequestMethod;
import com.torbenix.ejoysdk.http.HttpResponseHandler;
import com.torbenix.ejoysdk.utils.FileUtil;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class EjoyHttp {
    /**
     * Created on first use by getConfigedClient, then reused by every call in this class.
     */
    private static AsyncHttpClient clientInstance;
    /**
     * Event name under which file-download progress goes to EjoySDK.onLuaCallback, separate from
     * the request's final result.
     */
    public static String HTTP_EVENT = "HTTP_EVENT";
    public static String TAG = "EJOY HTTP";

    /**
     * Registers the certificate named by the config's "name" key, built from resData.
     * EjoyAddCAHandler reports the outcome to Lua for this cbid.
     */
    public static void addCert(final int cbid, JSONObject config, byte[] resData) {
        AsyncHttpClient client = getConfigedClient();
        try {
            client.addCert(config.getString("name"), resData, new EjoyAddCAHandler(cbid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by get and post. An absent or empty "file" param returns the body in memory.
     * Otherwise the response streams to that path, with optional kps_limit, interval_limit and
     * checksum.
     */
    static void request(HttpRequestMethod method, final int cbid, JSONObject config, byte[] resData) {
        AsyncHttpClient client = getConfigedClient();
        final String url = config.optString("url");
        JSONObject params = config.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        // optString yields "" when "file" is missing, which selects the in-memory handler.
        final String filePath = params.optString("file");
        HttpResponseHandler handler;
        if (filePath.equals("")) {
            handler = new EjoyHttpHandler(cbid);
        } else {
            // Checks that the target path can be created before any network work starts.
            File file = testFile(filePath, cbid);
            if (file != null) {
                // Defaults when params omit them: kps_limit 0.0 and interval_limit 1.0. The
                // checksum defaults to empty, which skips MD5 verification in EjoyFileHttpHandler.
                double speedLimit = params.optDouble("kps_limit", 0.0);
                float intervalLimit = (float) params.optDouble("interval_limit", 1.0);
                String checksum = params.optString("checksum", "");
                handler = new EjoyFileHttpHandler(cbid, file, speedLimit, intervalLimit, checksum);
            } else {
                // testFile has already sent FILE_ERROR to Lua for this cbid, so nothing is sent.
                return;
            }
        }

        // Defaults to false, so OkHttp carries the request unless the caller chooses the
        // URLConnection path.
        boolean useUrlConnection = params.optBoolean("use_url_connection", false);
        if (useUrlConnection) {
            LogUtil.d(TAG, "request with urlconnection, use_url_connection:" + useUrlConnection);
            client.request(method, url, params, resData, handler);
        } else {
            LogUtil.d(TAG, "request with okhttp, use_url_connection:" + useUrlConnection);
            client.requestWithOkHttp(method, url, params, resData, handler);
        }
    }

    public static void get(final int cbid, JSONObject config, byte[] resData) {
        // Passes null as the body, so a GET sends only the url and params.
        request(HttpRequestMethod.GET, cbid, config, null);
    }

    /**
     * Fetches only response headers. An empty or missing url skips the call entirely, and then
     * nothing is sent back for cbid. Success reports the status, the url and the first value of
     * each header. Failure reports a negative code from getErrorCode together with the url.
     */
    public static void getHeaders(final int cbid, JSONObject config, byte[] resData) {
        AsyncHttpClient client = getConfigedClient();
        final String url = config.optString("url");
        // Unlike request, a missing params object is passed on as null rather than replaced.
        JSONObject params = config.optJSONObject("params");

        if (!TextUtils.isEmpty(url)) {
            client.getHeaders(url, params, new GetHeadersHandler() {
                @Override
                public void onSuccess(int statusCode, Map<String, List<String>> headers) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", statusCode);
                        result.put("url", url);
                        result.put("headers", headersToJson(headers));
                        LuaCall.onAsyncCallResponse(cbid, result, null);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", getErrorCode(throwable));
                        result.put("url", url);

                        LuaCall.onAsyncCallResponse(cbid, result, null);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public static void post(final int cbid, JSONObject config, byte[] resData) {
        // Unlike get, forwards resData to the client as the request body.
        request(HttpRequestMethod.POST, cbid, config, resData);
    }

    /**
     * Changes global transfer settings. read_buffer_size_bytes applies only when positive.
     * limit_speed defaults to -1, so a missing key leaves the speed limit unchanged and logs a
     * warning. Example: {limit_speed: 0} passes the >= 0 check and calls setLimit(0, 1.0).
     */
    public static void updateConfig(JSONObject config) {
        if (config == null) {
            LogUtil.w(TAG, "updateConfig failed, config params is null");
            return;
        }

        LogUtil.i(TAG, "updateConfig:" + config);
        float speed = (float) config.optDouble("limit_speed", -1f);
        float limitInterval = (float) config.optDouble("limit_interval", 1f);
        int readBufferSizeBytes = config.optInt("read_buffer_size_bytes", 0);

        if (readBufferSizeBytes > 0) {
            HttpResponseHandler.updateReadBufferSize(readBufferSizeBytes);
        }

        if (speed >= 0) {
            HttpLimitSpeed.getInstance().setLimit(speed, limitInterval);
        } else {
            LogUtil.w(TAG, "updateConfig update speed limit failed, speed is invalid:" + speed +
                    ", limitInterval:" + limitInterval);
        }
    }

    /**
     * Keeps only the first value of each header, so a header with values [a, b] becomes "a". A
     * null map gives an empty object. Any entry that throws, such as one with an empty value list,
     * is skipped and the rest are still added.
     */
    private static JSONObject headersToJson(Map<String, List<String>> headers) {
        JSONObject headersJson = new JSONObject();
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                try {
                    headersJson.put(header.getKey(), header.getValue().get(0));
                } catch (Exception e) {
                }
            }
        }

        return headersJson;
    }

    /**
     * Lazily creates the shared client. It has no locking.
     */
    private static AsyncHttpClient getConfigedClient() {
        if (clientInstance == null) {
            clientInstance = new AsyncHttpClient();
        }

        return clientInstance;
    }

    /**
     * Probes that the path can be created. It makes missing parent directories, creates the file,
     * then deletes it, and a file already at the path is deleted too. On IOException it sends Lua
     * a FILE_ERROR result with status 0 and a finished progress event (received -1), then returns
     * null so request stops.
     */
    private static File testFile(String path, int cbid) {
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked. If it fails, createNewFile throws the
                // IOException handled below.
                dir.mkdirs();
            }
            file.createNewFile();
            file.delete();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("message", "FILE_ERROR");
                LuaCall.onAsyncCallResponse(cbid, result, null);

                JSONObject progressInfo = new JSONObject();
                progressInfo.put("file", file.getPath());
                progressInfo.put("received", -1);
                EjoySDK.getInstance().onLuaCallback(HTTP_EVENT, cbid, progressInfo, null);
            } catch (JSONException je) {
            }
            return null;
        }
    }

    /**
     * Reports the certificate outcome to Lua as a single succ boolean for the stored cbid.
     */
    static class EjoyAddCAHandler implements AddCAHandler {
        private int cbid;

        EjoyAddCAHandler(int cbid) {
            this.cbid = cbid;
        }

        @Override
        public void onSuccess() {
            try {
                JSONObject result = new JSONObject();
                result.put("succ", true);

                LuaCall.onAsyncCallResponse(cbid, result, null);
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailure() {
            try {
                JSONObject result = new JSONObject();
                result.put("succ", false);

                LuaCall.onAsyncCallResponse(cbid, result, null);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * In-memory handler. Both HTTP outcomes send the status, the headers and the raw body bytes to
     * Lua. Transport errors send only a negative status from getErrorCode, with no headers or
     * body.
     */
    static class EjoyHttpHandler extends HttpResponseHandler {
        private int cbid;

        public EjoyHttpHandler(int cbid) {
            this.cbid = cbid;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] resData) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", statusCode);
                result.put("headers", headersToJson(headers));

                LuaCall.onAsyncCallResponse(cbid, result, resData);
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, byte[] resData) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", statusCode);
                result.put("headers", headersToJson(headers));
                LuaCall.onAsyncCallResponse(cbid, result, resData);
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailure(Throwable error) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", getErrorCode(error));
                LuaCall.onAsyncCallResponse(cbid, result, null);
            } catch (JSONException je) {
            }
        }
    }

    // Maps network exceptions to negative status codes reported to Lua
    static int getErrorCode(Throwable error) {
        // The checks run from subclass to superclass. SocketTimeoutException extends
        // InterruptedIOException, and SSLException, UnknownHostException and SocketException
        // extend IOException. So a timeout yields -1002, not -1003 or -1006. Anything that is not
        // an IOException, including null, yields -1100.
        if (error instanceof SSLException) {
            return -1001;
        } else if (error instanceof SocketTimeoutException) {
            return -1002;
        } else if (error instanceof InterruptedIOException) {
            return -1003;
        } else if (error instanceof UnknownHostException) {
            return -1004;
        } else if (error instanceof SocketException) {
            return -1005;
        } else if (error instanceof IOException) {
            return -1006;
        }

        return -1100;
    }

    /**
     * Download handler for the file held by FileHttpResponseHandler. After the result reaches Lua,
     * each final callback sends a received -1 progress event. Both failure paths also delete the
     * file.
     */
    static class EjoyFileHttpHandler extends FileHttpResponseHandler {
        private String checksum;
        private int cbid;

        public EjoyFileHttpHandler(int cbid, File file, double speedLimit, float intervalLimit, String checksum) {
            super(file, speedLimit, intervalLimit);
            this.cbid = cbid;
            this.checksum = checksum;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, File downloadFile) {
            try {
                JSONObject result = new JSONObject();
                // An empty checksum skips hashing. Otherwise FileUtil's MD5 string must equal
                // checksum exactly, case included. On a mismatch the HTTP status is replaced by
                // ERROR_FILE_MD5_MISMATCH, and the file is kept.
                boolean isChecksumOk = TextUtils.isEmpty(checksum) || FileUtil.md5(downloadFile).equals(checksum);
                if (isChecksumOk) {
                    result.put("status", statusCode);
                } else {
                    result.put("status", EjoyConst.EjoysdkErrorCodes.ERROR_FILE_MD5_MISMATCH);
                }

                result.put("headers", headersToJson(headers));
                LuaCall.onAsyncCallResponse(cbid, result, null);
                // The finished marker follows the result callback.
                sendProgressFinished();
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, File downloadFile) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", statusCode);
                result.put("headers", headersToJson(headers));

                LuaCall.onAsyncCallResponse(cbid, result, null);
                sendProgressFinished();
                // Removes the partial or error download so the path does not keep an incomplete
                // file.
                file.delete();
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailure(Throwable error) {
            try {
                JSONObject result = new JSONObject();
                getErrorCode(error);
                result.put("status", getErrorCode(error));

                LuaCall.onAsyncCallResponse(cbid, result, null);
                sendProgressFinished();
                file.delete();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(long received, long total) {
            try {
                JSONObject result = new JSONObject();
                result.put("file", file.getPath());
                result.put("received", received);
                result.put("total", total);

                EjoySDK.getInstance().onLuaCallback(HTTP_EVENT, cbid, result, null);
            } catch (JSONException je) {
            }
        }

        /**
         * Marks the end of a transfer with received -1 and no total. Lua receives this after both
         * success and failure.
         */
        private void sendProgressFinished() {
            try {
                JSONObject result = new JSONObject();
                result.put("file", file.getPath());
                result.put("received", -1);

                EjoySDK.getInstance().onLuaCallback(HTTP_EVENT, cbid, result, null);
            } catch (JSONException je) {
            }
        }
    }
}
