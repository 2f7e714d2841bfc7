/*
 * Builds the pull-up payload for a jump to a web page: skip flags, a request type and a fully
 * built share URL, with no top-level user data. Because fillUserData is empty, the payload starts
 * as the base class's empty object and gets only the package fields. appendJsonParams reads a
 * PullUpParams JSON. In buildUrl, its url object becomes a UrlJumpParams plus extra query keys,
 * and the login values are encrypted and encoded into that URL.
 */
package cn.uc.gamesdk.lib.ng.pullup;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.utils.url.URLEditor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class LaunchParamsV2 extends LaunchParams {
    private static final String PARAMS_BASE_URL = "https://web.9game.cn/share";

    private static final String PARAMS_PAGE_TYPE = "pageType";
    private static final String PARAMS_URL = "url";
    private static final String PARAMS_TARGET = "target";
    private static final String PARAMS_NEED_LOGIN = "isNeedLogin";
    private static final String PARAMS_UCID = "ucid";
    private static final String PARAMS_NICKNAME = "nickName";
    private static final String PARAMS_ST = "serviceTicket";
    private static final String PARAMS_CLUSTER_CODE = "clusterCode";

    private static final String PARAMS_REQUEST = "request";
    private static final String PARAMS_JUMP_URL = "url_jump_url";
    private static final String PARAMS_SKIP_SPLASH = "skip_splash";
    private static final String PARAMS_SKIP_HOME = "skip_home";

    public LaunchParamsV2() {
        super("");
    }

    public LaunchParamsV2(String name) {
        super(name);
    }

    /**
     * Only the string overload is replaced; a JsonObject passed in directly is still merged
     * unchanged. Keys absent from the JSON keep the PullUpParams defaults, so a JSON holding only
     * url yields skip_home false, skip_splash false and request url_jump_intent.
     */
    @Override
    public LaunchParams appendJsonParams(String params) {
        PullUpParams pullUpParams = GsonUtil.gson().fromJson(params, PullUpParams.class);
        JsonObject jsonParams = new JsonObject();

        jsonParams.addProperty(PARAMS_SKIP_HOME, pullUpParams.skip_home);
        jsonParams.addProperty(PARAMS_SKIP_SPLASH, pullUpParams.skip_splash);
        jsonParams.addProperty(PARAMS_REQUEST, pullUpParams.request);
        jsonParams.addProperty(PARAMS_JUMP_URL, pullUpParams.buildUrl());
        super.appendJsonParams(jsonParams);
        return this;
    }

    /**
     * Left empty so that no login fields sit at the top level; they travel inside the built URL
     * instead.
     */
    @Override
    protected void fillUserData() {
    }

    private static class PullUpParams {
        @Expose
        @SerializedName(PARAMS_URL)
        JsonObject url;

        @Expose
        @SerializedName(PARAMS_SKIP_SPLASH)
        boolean skip_splash = false;

        @Expose
        @SerializedName(PARAMS_SKIP_HOME)
        boolean skip_home = false;

        @Expose
        @SerializedName(PARAMS_REQUEST)
        String request = "url_jump_intent";

        /**
         * Puts the fixed keys first, then copies every other key of the url object as a string,
         * and puts target last. For url {"target":"t","foo":"1"} this yields pageType
         * fs_transp_browser, isNeedLogin false, the four login keys, foo 1 and target t.
         */
        public String buildUrl() {
            UrlJumpParams params = GsonUtil.gson().fromJson(url, UrlJumpParams.class);
            URLEditor urlEditor = new URLEditor(PARAMS_BASE_URL, true);
            urlEditor.putQuery(PARAMS_PAGE_TYPE, params.pageType);
            urlEditor.putQuery(PARAMS_NEED_LOGIN, String.valueOf(params.isNeedLogin));
            urlEditor.putQuery(PARAMS_UCID, params.ucid);
            urlEditor.putQuery(PARAMS_ST, params.serviceTicket);
            urlEditor.putQuery(PARAMS_CLUSTER_CODE, params.clusterCode);
            urlEditor.putQuery(PARAMS_NICKNAME, params.nickName);

            for (Map.Entry<String, JsonElement> entry : url.entrySet()) {
                String key = entry.getKey();
                // Skips keys that are already set and target, which is added after the loop. Each
                // remaining value must be a JSON primitive, because getAsJsonPrimitive throws for
                // objects and arrays.
                if (!urlEditor.containsQuery(key) && !PARAMS_TARGET.equals(key)) {
                    urlEditor.putQuery(key, entry.getValue().getAsJsonPrimitive().getAsString());
                }
            }

            urlEditor.putQuery(PARAMS_TARGET, params.target);
            return urlEditor.toURL();
        }
    }

    private static class UrlJumpParams {

        @Expose
        @SerializedName(PARAMS_TARGET)
        String target;

        @Expose
        @SerializedName(PARAMS_PAGE_TYPE)
        String pageType = "fs_transp_browser";

        @Expose
        @SerializedName(PARAMS_NEED_LOGIN)
        boolean isNeedLogin = false;

        /**
         * These four fields carry no Expose annotation; they are filled from persisted storage
         * when Gson builds the object through its constructor.
         */
        String ucid = PersistedObjs.getInstance().getString("ucid");

        String nickName = doubleEncode(PersistedObjs.getInstance().getString("nick_name"));
        String serviceTicket = getSecurityStr(PersistedObjs.getInstance().getString("server_ticket"));
        String clusterCode = getSecurityStr(PersistedObjs.getInstance().getString("cluster_code"));

        public UrlJumpParams() {
        }

        /**
         * Empty input gives an empty string. Otherwise the bytes are AES-encrypted, Base64-encoded
         * on one unwrapped line, and then double URL-encoded.
         */
        private String getSecurityStr(String string) {
            if (TextUtils.isEmpty(string)) {
                return "";
            }
            String encoded = Base64.encodeToString(AESUtil.encrypt(string.getBytes()), Base64.NO_WRAP);
            return doubleEncode(encoded);
        }

        /**
         * Encodes twice in UTF-8, so "a b" becomes "a+b" and then "a%2Bb". UTF-8 is required on
         * every Java platform, so the catch path does not run in practice.
         */
        private String doubleEncode(String source) {
            if (TextUtils.isEmpty(source)) {
                return "";
            }

            try {
                return URLEncoder.encode(URLEncoder.encode(source, "utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return "";
        }
    }
}
