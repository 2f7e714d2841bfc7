/*
 * Pulls a JSON-encoded sdk_param_str query parameter out of a URL and turns it into an
 * SdkParamsInfo. The JSON's ex map is spread back into the URL as ordinary query parameters and
 * also kept as a query-style string. sdk_param_str itself is removed from the URL. parseUrl
 * returns null when the marker is absent or its value does not produce an object.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.url.URLEditor;

import java.util.Map;
import java.util.Set;

public class SdkUrlParams {

    private final String TAG = SdkUrlParams.class.getSimpleName();

    private final String SDK_PARAM_STR = "sdk_param_str";

    /**
     * A plain substring test: the marker counts wherever it appears in the URL, not only as a
     * query key.
     */
    public boolean containsSdkParam(String url) {
        return StringUtil.ensureNotNull(url).contains(SDK_PARAM_STR);
    }

    public SdkParamsInfo parseUrl(String url){
        if (!containsSdkParam(url)) {
            return null;
        }

        // URLEditor holds the URL being rewritten; the ex entries are added to it and the marker
        // removed before it is turned back into a string.
        URLEditor urlEditor = URLEditor.forAllOkURL(url);
        String sdkParamStr = urlEditor.getQuery(SDK_PARAM_STR);
        // Gson fills the fields by their SerializedName keys. For a null or empty input Gson
        // returns null, which ends the parse here.
        SdkParamsInfo paramsInfo = GsonUtil.gson().fromJson(sdkParamStr, SdkParamsInfo.class);
        if (paramsInfo == null) {
            return null;
        }

        //处理扩展参数
        StringBuilder exSb = new StringBuilder();
        if (paramsInfo.ex != null && !paramsInfo.ex.isEmpty()) {
            Set<Map.Entry<String, Object>> extra = paramsInfo.ex.entrySet();
            for (Map.Entry<String, Object> entry : extra) {
                // Each ex entry is written into the URL with String.valueOf for the value. It is
                // also mirrored into exSb as &key=value without encoding.
                urlEditor.putQuery(entry.getKey(), String.valueOf(entry.getValue()));
                exSb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        // Removed after the ex entries are added, so the output URL carries the expanded
        // parameters but not the JSON blob.
        urlEditor.removeQuery(SDK_PARAM_STR);

        String exParam = exSb.toString();
        if (StringUtil.isNotEmpty(exParam)) {
            // Drops the leading & of the first pair; for example, ex {"a":"x","b":"y"} gives
            // exParam a=x&b=y. With no ex entries exParam stays empty.
            exParam = exParam.substring(1);
        }

        paramsInfo.setUrl(urlEditor.toURL());
        paramsInfo.setExParam(exParam);

        return paramsInfo;
    }

    /**
     * Target of the Gson parse in parseUrl. Its annotated fields mirror the keys inside
     * sdk_param_str. url and exParam are not in the JSON; parseUrl sets them afterwards.
     */
    public static class SdkParamsInfo {

        @SerializedName("bizId")
        @Expose
        private String bizId;
        @SerializedName("business")
        @Expose
        private String business;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("showType")
        @Expose
        private String showType;
        @SerializedName("orientation")
        @Expose
        private int orientation;
        @SerializedName("clear")
        @Expose
        private boolean clear;
        @SerializedName("close")
        @Expose
        private boolean close;
        @SerializedName("method")
        @Expose
        private String method;
        /**
         * Package-private so parseUrl can read it directly, without the getter.
         */
        @SerializedName("ex")
        @Expose
        Map<String, Object> ex;

        //整合url和ex后的结果
        private String url;
        /**
         * Query-style string of the ex pairs without a leading &, or empty when ex had none.
         */
        private String exParam;

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public boolean isClear() {
            return clear;
        }

        public void setClear(boolean clear) {
            this.clear = clear;
        }

        public boolean isClose() {
            return close;
        }

        public void setClose(boolean close) {
            this.close = close;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public Map<String, Object> getEx() {
            return ex;
        }

        public void setEx(Map<String, Object> ex) {
            this.ex = ex;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getExParam() {
            return exParam;
        }

        public void setExParam(String exParam) {
            this.exParam = exParam;
        }
    }
}
