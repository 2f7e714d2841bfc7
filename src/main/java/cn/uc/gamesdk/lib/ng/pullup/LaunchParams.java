/*
 * Builds the JSON payload handed to another app when it is pulled up, keyed by a non-empty
 * resource name. The constructor first lets fillUserData replace the payload with the serialized
 * UserData, which is read from persisted login values. It then adds the host package name and a
 * fixed source tag. Callers can merge more JSON in with appendJsonParams and read the result
 * through jsonParam. Subclasses change what the payload starts with by overriding fillUserData.
 */
package cn.uc.gamesdk.lib.ng.pullup;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class LaunchParams {
	/**
	 * 9G发布拉起进程的通用 action
	 */
	public static final String LAUNCH_NINE_GAME_ACTION = "cn.brivovia.gamemanager.action.PULLUP";
	public static final String PULLUP_ACTION = "pullup_action";

	/**
	 * 9G发布拉起进程action 所需要的数据字段
	 */
	public static final String PULLUP_NAME = "pullup_name";
	public static final String PULLUP_PARAMS = "pullup_params";

	/**
	 * 各个 pullup NAME 的定义
	 */

	public static final String NAME_GUILD_GIFT = "guild_gift";
	public static final String NAME_GIFT_LIST = "gift_list";
	public static final String NAME_GIFT_DETAIL = "gift_detail";
	public final static String NAME_DOWNLOAD_MANAGER = "download_manager";
    public final static String NAME_GAME_DETAIL = "game_detail";

	public final static String PULL_UP_PRODUCT_DEFINE = "pd";

	private String mName;
	private JsonObject mParams = new JsonObject();

    /**
     * 构造拉起参数
     * @param name 拉起资源名
     */
    public LaunchParams(String name) {
        Check.d(!StringUtil.isEmpty(name));

        mName = name;
        // Order matters here: fillUserData replaces mParams with a new object, so any game info
        // added before it would be lost.
        fillUserData();
        fillGameInfo();
    }

    public String name() {
        return mName;
    }

	/**
	 * 获取Json格式的请求参数
	 *
	 * @return 请求参数
	 */
	public JsonObject jsonParam() {
		return mParams;
	}

    /**
     * 附加其他请求参数
     * @param params 附加请求参数json字符串
     * @return 请求参数对象
     */
    public LaunchParams appendJsonParams(String params) {
        // Parses the string into a JsonObject and merges it through the JsonObject overload, so
        // both forms return this for chaining.
        return appendJsonParams(GsonUtil.toJsonObject(params));
    }

    /**
     * 附加其他请求参数
     * @param params 附加请求参数
     * @return 请求参数对象
     */
    public LaunchParams appendJsonParams(JsonObject params) {
	    GsonUtil.merge(mParams, params);

        return this;
    }

    /**
     * 填充用户数据, 子类可重载用以自定义填充数据
     */
    protected void fillUserData() {
        // Discards the empty object set at declaration. The UserData values are read from
        // PersistedObjs at this moment, so the payload holds the login state from construction
        // time.
        mParams = GsonUtil.toJsonTree(new UserData());
    }

	/**
	 * 填充游戏的包名及渠道名信息
	 */
	private void fillGameInfo() {
        // Skips the package fields instead of throwing when an overriding fillUserData has left
        // mParams null.
        if (null != mParams) {
            mParams.addProperty("package", AppContextHelper.packageName());
            mParams.addProperty("packageFrom", "alisdk");
        }
	}

    /**
     * 用户数据
     */
    private static class UserData {
        /**
         * nickName, serviceTicket and clusterCode pass through ensureNotNull, while ucid is stored
         * exactly as read.
         */
        @Expose
        @SerializedName("nickName")
        String nickName = StringUtil.ensureNotNull(
                PersistedObjs.getInstance().getString("nick_name"));
        @Expose
        @SerializedName("ucId")
        String ucid = PersistedObjs.getInstance().getString("ucid");
        @Expose
        @SerializedName("serviceTicket")
        String serviceTicket = StringUtil.ensureNotNull(
                PersistedObjs.getInstance().getString("server_ticket"));
        @Expose
        @SerializedName("clusterCode")
        String clusterCode = StringUtil.ensureNotNull(PersistedObjs.getInstance().getString("cluster_code"));
    }
}
