/*
 * Singleton that completes URLs. It expands uc_param_str through UCPublicParams, replaces {:key}
 * placeholders with encoded public parameter values, and appends the extra parameters
 * URLAppendParamsCollection lists for the URL. Parameters already present in the URL are not
 * appended again. Values this class looks up in PublicParams are URL-encoded. Separate helpers
 * append caller-given pairs or named public parameters, choosing ? or & the same way.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.sdk.model.URLAppendParamsCollection;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlWithParams {

    private static final String CLASS_NAME = "UrlWithParams";
    /**
     * Created lazily by getInstance; it owns one UCPublicParams and one SdkUrlParams, whose only
     * fields are constants.
     */
    private static UrlWithParams instance;

    private UCPublicParams mUCPublicParams;
    private SdkUrlParams mSdkUrlParams;

    private UrlWithParams() {
        mUCPublicParams = new UCPublicParams();
        mSdkUrlParams = new SdkUrlParams();
    }

    public static UrlWithParams getInstance() {
        if (instance == null) {
            instance = new UrlWithParams();
        }
        return instance;
    }

    public boolean containsUCParam(String url) {
        return mUCPublicParams.containsUCParam(url);
    }

    public boolean containsSdkParam(String url) {
        return mSdkUrlParams.containsSdkParam(url);
    }

    /**
     * 将url和公共参数拼接成参数
     */
    public String appendParamsForUrl(String baseUrl) {
        // Order matters: uc_param_str is expanded first, then placeholders are replaced. The extra
        // parameters are chosen against repairedUrl, the URL before placeholder replacement.
        String repairedUrl = mUCPublicParams.repair(baseUrl);
        //把url中符合{:xx}格式的参数换成其真实的参数值
        baseUrl = replaceUrlParameterValues(repairedUrl);
        //组装需要拼接的参数串
        String paramsString = buildParams(repairedUrl);

        if (paramsString != null && !paramsString.trim().isEmpty()) {
            String connect;
            // ? when the URL has no ? at all, otherwise &.
            if (baseUrl.lastIndexOf("?") == -1) {
                connect = "?";
            } else {
                connect = "&";
            }

            int index = baseUrl.indexOf("#!");
            if (index == -1) {
                baseUrl = new StringBuilder(baseUrl).append(connect).append(paramsString).toString();
            } else {
                baseUrl = new StringBuilder(baseUrl).insert(index, connect + paramsString).toString();
            }
        }

        UCLog.debug(CLASS_NAME, "appendParamsForUrl", baseUrl);

        return baseUrl;
    }

    /**
     * Joins key=value pairs with & for the keys URLAppendParamsCollection gives for this URL,
     * skipping any key already present as ?key= or &key=. Pairs follow HashMap order, so their
     * order is not fixed. For example, keys sid and foo=bar against ...?sid=1 give just foo=bar.
     */
    private String buildParams(String baseUrl) {
        Map<String, String> appendParamsMap = URLAppendParamsCollection.getAppendParams(baseUrl);
        // No configured keys gives an empty string, which appendParamsForUrl treats as nothing to
        // append.
        if (CollectionUtil.isEmpty(appendParamsMap)) {
            return "";
        }
        Map<String, String> paramsMap = addAppendParamsValue(appendParamsMap);
        StringBuilder stringBuilder = new StringBuilder();
        String connector = "";
        for (String key : paramsMap.keySet()) {
            String regex = String.format("[&?]%s%s", key, "=");
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(baseUrl);
            if (!matcher.find()) {
                stringBuilder.append(connector);
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(paramsMap.get(key));
                connector = "&";
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the pairs alone, with no leading ? or &.
     */
    public String buildParamsForPostUrl(String baseUrl) {
        String paramsString = buildParams(baseUrl);
        UCLog.debug(CLASS_NAME, "buildParamsForPostUrl", paramsString);
        return paramsString;
    }

    /**
     * 把url里以{:xx}格式出现的参数替换为PublicParams.mapValue给出的参数值.
     */
    public String replaceUrlParameterValues(String url) {
        // A null URL stays null and a blank URL becomes an empty string.
        if (url == null) return null;
        if (url.trim().isEmpty()) return "";
        StringBuilder sb = new StringBuilder();

        // A lazy match from {: to the first }, so {:a}{:b} are two placeholders, and any
        // characters, newlines included, may sit inside.
        String placeHolderRegex = "(\\{:[\\s\\S]*?\\})";

        Pattern placeHolderPttern = Pattern.compile(placeHolderRegex);
        Matcher m = placeHolderPttern.matcher(url);
        int endOfLastMatch = 0;

        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String placeHolder = m.group();

            // append the text between the previous placeholder and this one
            if (start > endOfLastMatch) sb.append(url.substring(endOfLastMatch, start));

            // {:} is only three characters and is dropped with nothing put in its place. Otherwise
            // the key is trimmed, so {: sid } looks up sid, and the value is encoded by
            // getAppendParamValue.
            if (placeHolder != null && placeHolder.length() > 3) {
                String key = placeHolder.substring(2, placeHolder.length() - 1).trim();
                sb.append(getAppendParamValue(key));
            }

            if (end > endOfLastMatch) endOfLastMatch = end;
        }

        // append the rest of chars unrepaired
        if (endOfLastMatch < url.length()) sb.append(url.substring(endOfLastMatch));

        return sb.toString();
    }

    /**
     * An empty configured value is looked up in PublicParams and encoded, while a non-empty one is
     * kept as given. client_info is always rebuilt by configClientInfo. Null is returned for empty
     * input, but buildParams returns before that case can reach here.
     */
    private Map<String, String> addAppendParamsValue(Map<String, String> appendParamsMap) {
        if (appendParamsMap == null || appendParamsMap.size() == 0) {
            return null;
        }

        Map<String, String> result = new HashMap<>();

        for (String key : appendParamsMap.keySet()) {
            String value = appendParamsMap.get(key);


            if (StringUtil.isEmpty(value)) {
                value = getAppendParamValue(key);
            }

            //对客户端信息的参数再做一次特殊处理
            if ("client_info".equals(key)) {
                value = configClientInfo(value);
            }

            result.put(key, value);
        }

        return result;
    }

    /**
     * An empty key gives an empty string without a lookup; otherwise the mapValue result is
     * URL-encoded.
     */
    private String getAppendParamValue(String appendKey) {
        if (StringUtil.isEmpty(appendKey)) {
            return "";
        }

        String appendValue = PublicParams.mapValue(appendKey);

        return urlEncode(appendValue);
    }

    /**
     * Uses only the keys of the clientInfo JSON. Each key that ClientExtraInfo().all() also has is
     * written as key:encodedValue followed by a backtick, then the whole string is encoded again.
     * For example, key a with value x y gives a:x+y` and then a%3Ax%2By%60. A null JsonObject
     * gives an empty string.
     */
    private String configClientInfo(String clientInfo) {
        StringBuilder clientParamsStringBuilder = new StringBuilder();

        Map<String, String> TRIPLETS = new ClientExtraInfo().all();

        JsonObject jsonObject = GsonUtil.toJsonObject(clientInfo);
        if (jsonObject != null) {
            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                String key = entry.getKey();
                String value = TRIPLETS.get(key);
                if (value != null) {
                    clientParamsStringBuilder.append(key).append(":");
                    clientParamsStringBuilder.append(urlEncode(value)).append("`");
                }
            }
        }

        return urlEncode(clientParamsStringBuilder.toString());
    }

    /**
     * 在url后面拼接参数。拼接前先判断url中是否含有参数名，如果含有，就不拼接了。
     * params中的值会在拼接前进行编码。
     */
    public String appendParamsIfNotExist(String targetUrl, String... params) {

        // params holds name, value pairs. An odd count, a null array or an empty URL returns
        // targetUrl untouched.
        if (TextUtils.isEmpty(targetUrl) || params == null || params.length % 2 != 0) {
            return targetUrl;
        }

        StringBuilder resultUrl = new StringBuilder(targetUrl);
        for (int i = 0, size = params.length / 2; i < size; i++) {
            String paramName = params[i * 2];
            String paramValue = params[i * 2 + 1];

            if (!isParamKeyExist(resultUrl.toString(), paramName)) {
                String encodedParamValue = urlEncode(paramValue);
                resultUrl.append(formatParam(resultUrl.toString(), paramName, encodedParamValue));
            }
        }

        return resultUrl.toString();
    }

    /**
     * Each argument is a mapValue key, and its encoded value is appended unless the URL already
     * has that key as a parameter. The lookup runs even for keys that turn out to be present.
     */
    public String appendParamsIfExistInPublicParams(String targetUrl, String... params) {
        if (TextUtils.isEmpty(targetUrl) || params == null || params.length == 0) {
            return targetUrl;
        }

        StringBuilder resultUrl = new StringBuilder(targetUrl);
        for (String param : params) {
            String paramValue = PublicParams.mapValue(param);

            if (!isParamKeyExist(resultUrl.toString(), param)) {
                String encodedParamValue = urlEncode(paramValue);
                resultUrl.append(formatParam(resultUrl.toString(), param, encodedParamValue));
            }
        }

        return resultUrl.toString();
    }

    /**
     * UTF-8 form encoding, so a space becomes +. Null passes through, and the raw string is
     * returned if encoding fails.
     */
    private String urlEncode(String str) {

        if (str == null) return str;

        String encodeStr = null;
        try {
            encodeStr = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UCLog.warn(CLASS_NAME, "urlEncode", "编码失败 str:" + str);
        }

        return encodeStr != null ? encodeStr : str;
    }

    /**
     * A substring test for &key= or ?key=, so the key must follow ? or & directly. A longer name
     * that merely ends with the key, such as xsid= for sid, does not count.
     */
    private boolean isParamKeyExist(String targetUrl, String paramKey) {
        String condition1 = "&" + paramKey + "=";
        String condition2 = "?" + paramKey + "=";

        return targetUrl.contains(condition1) || targetUrl.contains(condition2);
    }

    /**
     * ? when the URL has no ? yet, otherwise &; the returned piece starts with that separator.
     */
    private String formatParam(String targetUrl, String paramKey, String paramValue) {
        String connect = targetUrl.lastIndexOf("?") == -1 ? "?" : "&";
        return new StringBuilder(connect).append(paramKey).append("=").append(paramValue).toString();
    }
}
