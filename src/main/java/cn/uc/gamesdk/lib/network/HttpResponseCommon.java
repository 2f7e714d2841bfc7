/*
 * Turns a server reply shaped as {"state":{"code","msg"},"id","data"} into one result object, or
 * builds a result directly through the static factories for local errors and successes. Negative
 * constants are client-side codes, while the large SERVER_ codes come from state.code; a parsed
 * reply counts as success only when that code equals SERVER_SUCCESS. Factory-built objects keep id
 * at 0 and stateJson null, because only the parsing constructor fills them.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * 服务器响应为json数据的解析
 */
public class HttpResponseCommon {
	public static final int FAIL = -1;
	public static final int SUCCESS = 1;
	public static final int NO_NETWORK = -3;
	public static final int NO_INIT = -4;
	public static final int NO_RESPONSE = -5;
	public static final int NO_CORRECT_JSON = -6;
    public static final int ERR_CANCEL = -11;
	public static final String KEY_STATE = "state";
	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";
	public static final String KEY_ID = "id";
	public static final String KEY_DATA = "data";

	private boolean success;
	private int code;
	private String msg;
	private long id;
	private Object data;
	/**
	 * Set as soon as the "state" object is read, so it can stay non-null even when a later key
	 * fails and the catch marks the result as NO_CORRECT_JSON.
	 */
	private JSONObject stateJson;

	public long getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public JSONObject getStateJson() {
		return stateJson;
	}

	/**
	 * json解析
	 */
	public HttpResponseCommon(String response) {
		// An empty reply is treated as a transport failure, and findFailCode picks NO_NETWORK or
		// NO_RESPONSE from the current connectivity.
		if (StringUtil.isEmpty(response)) {
			msg = "网络错误";
			success = false;
			code = findFailCode();
			data = null;
			return;
		}
		try {
			// All five keys are required. A missing key or a wrong type, such as "data" being an
			// array or absent, throws and lands in the catch.
			JSONObject jsonObject = new JSONObject(response);
			stateJson = jsonObject.getJSONObject(KEY_STATE);
			code = stateJson.getInt(KEY_CODE);
			msg = stateJson.getString(KEY_MSG);
			id = jsonObject.getLong(KEY_ID);
			data = jsonObject.getJSONObject(KEY_DATA);
			// For example, code 2000000 gives success true, and 5000001 gives false while keeping
			// the server's code and msg for the caller.
			if (code == SERVER_SUCCESS) {
				success = true;
			} else {
				success = false;
			}
		} catch (Exception e) {
			// This overwrites any code and msg already read from "state", so a partial parse never
			// reports a server code.
			data = null;
			msg = "Json数据解析失败";
			code = NO_CORRECT_JSON;
			success = false;
		}
	}

	/**
	 * 失败返回值封装
	 */
	public static HttpResponseCommon getErrorReponse(int code, String msg) {
		return new HttpResponseCommon(false, code, msg, null);
	}

	/**
	 * 网络异常返回HttpResponseCommon封装
	 */
	public static HttpResponseCommon getErrorReponse(String msg) {
		// Behaves the same as getErrorReponseWithMsg: the code is always FAIL (-1).
		return new HttpResponseCommon(false, FAIL, msg, null);
	}

	public static HttpResponseCommon getErrorReponseWithMsg(String msg) {
		return new HttpResponseCommon(false, FAIL, msg, null);
	}

	public static HttpResponseCommon getSuccessResponse(int code, String msg) {
		return new HttpResponseCommon(true, code, msg, null);
	}

	/**
	 * JSONObject类型data
	 */
	public static HttpResponseCommon getSuccessResponse(JSONObject data,
			String msg) {
		// Uses the client code SUCCESS (1), not SERVER_SUCCESS, so callers checking codes must
		// expect either value depending on how the object was built.
		return new HttpResponseCommon(true, SUCCESS, msg, data);
	}

	/**
	 * 结果封装
	 */
	public HttpResponseCommon(boolean success, int code, String msg,
			JSONObject data) {
		this.success = success;
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	/**
	 * 失败时,根据当前网络判断返回对应的错误码
	 */
	private int findFailCode() {
		if (!NetWorkUtil.isNetworkAvailable()) {
			return NO_NETWORK;
		} else {
			return NO_RESPONSE;
		}
	}

	// 服务器定义的错误码
	/** server通讯成功 */
	public static final int SERVER_SUCCESS = 2000000;
    /** 服务器错误 */
    public static final int SERVER_ERROR_SERVER = 5000000;
	/** 签名错误 */
	public static final int SERVER_ERROR_SIGN = 5000001;
	/** 参数错误 */
	public static final int SERVER_ERROR_PARAMS = 5000002;
	/** 请求未正确传递业务标识 */
	public static final int SERVER_ERROR_LOST_DATA = 5000003;
	/** 请求未指定对应业务 */
	public static final int SERVER_ERROR_NO_BUSINESS = 5000010;
	/** 不存在的转发业务 */
	public static final int SERVER_ERROR_NO_DST_BUSINESS = 5000011;
	/** 上传的文件格式不支持 */
	public static final int SERVER_ERROR_FILE_NO_SUPPORT = 5000051;
	/** 上传的文件为空文件 */
	public static final int SERVER_ERROR_FILE_EMPTY = 5000052;
	/** 上传的文件超过单文件限制大小 */
	public static final int SERVER_ERROR_FILE_OVER_SIZE = 5000053;
	/** 上传的文件超过允许的最大上传文件数 */
	public static final int SERVER_ERROR_FILE_OVER_UPLOAD_MAX_NUM = 5000054;
	/** 上传的文件超过允许的最大文件总数 */
	public static final int SERVER_ERROR_FILE_OVER_MAX_SIZE = 5000055;
	/** 上传的表单解析失败 */
	public static final int SERVER_ERROR_FILE_DECODE = 5000056;
	/** 上传的文件保存失败 */
	public static final int SERVER_ERROR_FILE_SAVE = 5000057;
	/** 上传的文件没有初始化 */
	public static final int SERVER_ERROR_FILE_INIT = 5000059;
}
