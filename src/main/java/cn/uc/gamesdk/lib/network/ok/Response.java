/*
 * Models a server reply shaped as id, a state object with code and msg, and a data object, and
 * builds one from raw response text. When the text is empty or has no state member, a reply with a
 * locally chosen error code is made instead. That code depends on network availability and a
 * persisted init flag. Callers check success() before reading data through get or getDataJson, and
 * makeCancel builds cancel replies.
 */
package cn.uc.gamesdk.lib.network.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Response implements Serializable {

    public static class State {
        @Expose
        @SerializedName("code")
        public int code;
        @Expose
        @SerializedName("msg")
        public String msg = "网络异常";

        public State() {
        }
    }

    public static final int ERR_KEY = -1;
    public static final int NO_NETWORK = -3;
    public static final int NO_INIT = -4;
    public static final int NO_RESPONSE = -5;
    public static final int SERVER_IGNORE = -6;
    public static final int SUCCESS = 1;
    public static final int ERR_CANCEL = -11;
    public static final int HTTP_IGNORE = 507;

    @Expose
    @SerializedName("id")
    private long id = -1;

    @Expose
    @SerializedName("state")
    private State state = new State();

    @Expose
    @SerializedName("data")
    private JsonObject data;

    /**
     * True when service starts with "system.config" or "si.apply", such as "system.config.check".
     */
    private static boolean isInitService(String service) {
        return service != null && (service.startsWith("system.config") || service.startsWith("si.apply"));
    }

    /**
     * Picks the code for an unusable reply. No network gives NO_NETWORK. Otherwise an init
     * service, or an earlier successful init, gives NO_RESPONSE, and anything else gives NO_INIT.
     */
    private void onEmptyJson(String service) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            this.state.code = NO_NETWORK;
        } else {
            boolean isInit = PersistedObjs.getInstance().getBoolean("init_succ");
            if (isInitService(service) || isInit) {
                this.state.code = NO_RESPONSE;
            } else {
                this.state.code = NO_INIT;
            }
        }
    }

    private static JsonObject toJsonObject(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        return GsonUtil.toJsonObject(content);
    }

    /**
     * Returns null when there is no state member, which makes from fall back. Otherwise data is
     * always non-null, and it is empty when the reply's data is missing or is not an object.
     */
    private static Response toResponse(JsonObject json) {
        Check.d(json != null);
        JsonElement stateJson = json.get("state");
        if (stateJson == null) {
            return null;
        }
        Response invoke = new Response();
        invoke.state = GsonUtil.gson().fromJson(stateJson, State.class);
        JsonElement dataJson = json.get("data");
        if (dataJson != null && dataJson.isJsonObject()) {
            try {
                invoke.data = dataJson.getAsJsonObject();
            } catch (Exception e) {
                invoke.data = new JsonObject();
            }
        } else {
            invoke.data = new JsonObject();
        }
        return invoke;
    }

    /**
     * Example: the text "{}" parses but has no state, so the result is a fresh Response whose code
     * comes from onEmptyJson. Null or empty text takes the same path.
     */
    public static Response from(String service, String datatext) {
        JsonObject json = toJsonObject(datatext);
        if (json != null) {
            Response ret = toResponse(json);
            if (ret != null) {
                return ret;
            }
        }
        Response response = new Response();
        response.onEmptyJson(service);
        return response;
    }

    public static Response makeCancel() {
        return makeCancel("取消操作");
    }

    public static Response makeCancel(String msg) {
        Response response = new Response();
        response.state.code = Response.ERR_CANCEL;
        response.state.msg = msg;
        return response;
    }

    public int code() {
        return state.code;
    }

    public String msg() {
        return state.msg;
    }

    /**
     * Only SUCCESS counts. Every negative local code and every other server code is a failure.
     */
    public boolean success() {
        return state.code == 1;
    }

    public static boolean success(Response resp) {
        return resp != null && resp.success();
    }

    public JsonObject data() {
        return data;
    }

    /**
     * A null or empty key deserializes the whole data object to t. Otherwise only the named member
     * is read, giving null if it is absent or parsing throws. Locally made replies have null data,
     * so this returns null for them.
     */
    public <T> T get(String key, Type t) {
        if (t == null) {
            Check.d(false, "The parameter t cannot be null.");
            return null;
        }
        if (data == null) {
            Check.d(false, "Do not call get method when success method return false");
            return null;
        }

        try {
            if (key == null || key.isEmpty()) {
                return GsonUtil.gson().fromJson(data, t);
            }
            JsonElement dataJson = data.get(key);
            if (dataJson == null) {
                return null;
            }
            return GsonUtil.gson().fromJson(dataJson, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T get(Class<T> type) {
        if (type == null) {
            return null;
        }
        return get(null, type);
    }

    public JsonObject getDataJson() {
        if (data == null) {
            return null;
        }
        return data;
    }

    public JsonElement getStateJson() {
        return GsonUtil.gson().toJsonTree(state);
    }
}
