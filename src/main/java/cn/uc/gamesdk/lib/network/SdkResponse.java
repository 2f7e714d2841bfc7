/*
 * Wraps one SDK server reply, or a locally made error, as a code, a message, an optional server id
 * and business data. The parsing constructor reads the reply's "state" object for code and msg,
 * and also reads "id" and "data". When the content is null or cannot be parsed, it asks
 * findFailCode to pick a local negative code, based on network availability and the persisted init
 * flag. Only code 1 counts as success, and every failure found by the parsing constructor is
 * logged through logFailCode. The static factories build local replies without server content, and
 * toJSONObject flattens the fields back into one JSON object.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @deprecated
 */
@Deprecated
public class SdkResponse {
    private static final String CLASS_NAME = "SdkResponse";
    /**
     * 0x00000001
     */
    public static final int SUCCESS = 1;
    /**
     * 0xFFFFFFFF
     */
    public static final int FAIL = -1;
    public static final int ERROR_REQUEST_PARAMETERS = 10;
    public static final int CAPTCHA_ERROR = 12;
    /**
     * 0x0000000D
     */
    public static final int CAPTCHA_EMPTY = 13;
    /**
     * 0x00000063
     */
    public static final int ERROR_SERVER = 99;
    /**
     * 0x00000065
     */
    public static final int ERROR_PASSWORD = 101;
    /**
     * 0x00000066
     */
    public static final int ERROR_ACCOUNT = 102;
    /**
     * 0x00000067
     */
    public static final int ACCOUNT_FROZEN = 103;
    public static final int ERROR_PHONE_LOGIN_RETRY = 175;
    public static final int EROR_SERVER_BUSY = 999;

    /**
     * 0x0000000B
     */
    public static final int NO_LOGIN = 11;
    /**
     * 0xFFFFFFFD
     */
    public static final int NO_NETWORK = -3;
    /**
     * 0xFFFFFFFC
     */
    public static final int NO_INIT = -4;
    /**
     * 0xFFFFFFFB
     */
    public static final int NO_RESPONSE = -5;
    /**
     * 0xFFFFFFFA
     */
    public static final int SERVER_IGNORE = -6;
    /**
     * 0x00000085
     */
    public static final int RSA_DECRYPT_FAIL = 133;
    /**
     * 0x00000086
     */
    public static final int IMEI_CHECK_FAIL = 134;
    /**
     * 0x00000089
     */
    public static final int SMS_CODE_ERROR = 137;
    /**
     * 0x0000008B
     */
    public static final int SID_INVALIDATE = 139;
    /**
     * Shares the value 139 with SID_INVALIDATE, so a code of 139 equals both names and the two
     * cannot be told apart by value.
     */
    public static final int TICKET_COPY_ERROR = 139;
    public static final int ACCESS_TOKEN_ERROR = 150;
    /**
     * 0x0000008C
     */
    public static final int TICKET_INVALID_ERROR = 140;
    /**
     * 0x0000008D
     */
    public static final int TICKET_INVALID_ERROR02 = 141;
    /**
     * 0x000000A0
     */
    public static final int TICKET_SERVER_INVALID_ERROR = 160;
    public static final int SMS_CODE_MINUTE_SINGLE = 20;
    public static final int SMS_CODE_HOUR_SINGLE = 21;
    public static final int SMS_CODE_DAY_SINGLE = 22;
    public static final int SMS_CODE_DAY_ALL = 23;
    public static final int SMS_CODE_MONTH_SINGLE = 24;
    /**
     * 0x00000019
     */
    public static final int MULTI_REQUEST_LIMIT_EXCEEDED = 25;
    /**
     * 客户端手动选择登陆渠道
     */
    public static final int MANUAL_SELECT_LOGIN_OS_PLATFORM = 2002001;
    /**
     * 用户已使用手机短信登陆
     */
    public static final int MANUAL_SMS_UP_LOGIN = 191;
    public static final int LOGIN_FAIL_OR_NOT_LOGIN = 171;
    /**
     * 0x000000A1
     */
    public static final int INIT_LOGIN_INFO_HAS_SETTED_PASSWORD = 161;
    /**
     * 0x000000A2
     */
    public static final int INIT_LOGIN_INFO_HAS_SETTED_LOGIN_NAME = 162;
    /**
     * 0x000000A4
     */
    public static final int INIT_LOGIN_INFO_NEED_TO_SET_PASSWORD = 164;
    /**
     * 0x000000A5
     */
    public static final int INIT_LOGIN_INFO_NEED_TO_SET_LOGIN_NAME = 165;
    /**
     * ERR_CANCEL and DOMAIN_KEY_ERR are negative like NO_NETWORK, so isSdkServerProtocolResponse
     * reports false for responses carrying them.
     */
    public static final int ERR_CANCEL = -11;
    public static final int TOKEN_OUT_DATE = 158;
    public static final int DOMAIN_KEY_ERR = -10;
    public static final int ACCOUNT_LOCKED = 32;
    /**
     * 0x000000B1
     */
    public static final int ACCOUNT_PROHIBITE_OPERATION = 177;

    /**
     * 该方法判断是否为SDK协议中定义的响应。
     * <p/>
     * 与之对应的是本地错误：无网络连接等
     *
     * @return true表示是SDK协议中定义了的Response
     */
    public boolean isSdkServerProtocolResponse() {
        // Server protocol codes are positive, while locally made codes such as FAIL, NO_NETWORK,
        // NO_INIT, NO_RESPONSE and SERVER_IGNORE are negative; e.g. SUCCESS 1 gives true and
        // NO_NETWORK -3 gives false. A local response built through getErrorReponse(int, String)
        // with a positive code also reports true.
        return _code >= 1;
    }


    /**
     * 仅当请求在本地进行处理时使用，如“当前无网络”等。
     * <p/>
     * 虚假的接口。无实际的业务逻辑需求，仅用于如无网络连接等错误响应伪造一个Response
     *
     * @param service
     * @return
     */
    public static SdkResponse getErrorReponseWithService(String service) {
        // Null content sends the parsing constructor down its failure branch, so findFailCode
        // chooses the code for this service and the failure is logged.
        return new SdkResponse(service, (String) null);
    }

    /**
     * 仅当请求在本地进行处理时使用，如“当前无网络”等。
     *
     * @param code
     * @param msg
     * @return
     */
    public static SdkResponse getErrorReponse(int code, String msg) {
        // The four-argument constructor neither logs nor sets the service, id or state, so
        // getService returns null and getId returns 0 for this response.
        return new SdkResponse(false, code, msg, null);
    }

    /**
     * 仅当请求在本地进行处理时使用，如“当前无网络”等。
     *
     * @param msg
     * @return
     */
    public static SdkResponse getErrorReponse(String msg) {
        return new SdkResponse(false, FAIL, msg, null);
    }

    /**
     * Same result as getErrorReponse(String): success false with code FAIL (-1).
     */
    public static SdkResponse getErrorReponseWithMsg(String msg) {
        return new SdkResponse(false, FAIL, msg, null);
    }

    /**
     * 仅当请求在本地进行处理时使用，如“当前无网络”等。
     *
     * @param data
     * @param msg
     * @return
     */
    public static SdkResponse getSuccessResponse(String data, String msg) {
        // JsonUtil.from turns the data string into a JSONObject; success and code SUCCESS are set
        // together here.
        return new SdkResponse(true, SUCCESS, msg, JsonUtil.from(data));
    }

    /**
     * success is stored as given and not derived from code, so callers keep the two consistent;
     * this constructor does not log.
     */
    public SdkResponse(boolean success, int code, String msg, JSONObject data) {
        this._success = success;
        this._code = code;
        this._msg = msg;
        this._data = data;
    }

    /**
     * 该函数初始化一个对象，尝试解析协议中"state"中的信息
     *
     * @param service SDK中Service名称
     * @param content 应该为Json内容
     */
    public SdkResponse(String service, String content) {
        // The service is stored first because findFailCode reads it to choose between NO_INIT and
        // NO_RESPONSE.
        this._service = service;
        if (content == null) {
            _msg = "网络异常";
            this._code = findFailCode();//尝试找到失败原因
            _success = false;
            this._data = null;
        } else {
            try {
                JSONObject json = new JSONObject(content);
                //获取协议中的state部分
                this._stateJson = json.getJSONObject("state");
                this._code = _stateJson.getInt("code");
                // Only code 1 (SUCCESS) marks success; any other server code, e.g. 101, is a
                // failure.
                if (this._code == 1) {
                    this._success = true;
                } else {
                    this._success = false;
                }
                this._msg = _stateJson.getString("msg");

                //服务端标识
                this._id = json.optLong("id", 0L);

                //取出业务数据，保存于data中
                this._data = json.get("data");

            } catch (JSONException e) {
                // Fields assigned before the exception, such as _stateJson or _id, keep their
                // values; only code, message, data and success are overwritten.
                this._data = null;
                _msg = "Json数据解析失败";
                this._code = findFailCode();//尝试找到失败原因
                _success = false;
            }
        }
        // Covers both server failure codes and the local codes chosen by findFailCode.
        if (!_success) {
            logFailCode(_code);
        }
    }

    /**
     * 尝试找到导致Sdk 响应失败的原因
     *
     * @return @see {@link #NO_NETWORK}、 {@link #NO_INIT}、{@link #NO_RESPONSE}
     */
    private int findFailCode() {
        // Network is checked first, so without a network the result is NO_NETWORK whatever the
        // init state is.
        if (!NetWorkUtil.isNetworkAvailable()) {
            return NO_NETWORK;
        }

        boolean inited = PersistedObjs.getInstance().getBoolean("init_succ");
        // Example: service "system.config.get" with a network and no persisted init flag yields
        // NO_RESPONSE, because init requests are not blamed on missing init; a non-init service in
        // the same state yields NO_INIT.
        if (!isInitService(this._service) && !inited) {
            return NO_INIT;
        } else {
            return NO_RESPONSE;
        }
    }

    private static boolean isInitService(String service) {
        // A null service counts as not an init service.
        return service != null && (service.startsWith("system.config") || service.startsWith("si.apply"));
    }

    /**
     * 输出失败的日志信息
     *
     * @param code
     */
    public void logFailCode(int code) {
        // NO_RESPONSE is logged at debug level and the other cases as warnings; NO_LOGIN logs the
        // message held in _msg instead of the code.
        switch (code) {
            case NO_NETWORK:
                UCLog.warn(CLASS_NAME, "logFailCode", "没有网络");
                break;
            case NO_INIT:
                UCLog.warn(CLASS_NAME, "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
                break;
            case NO_RESPONSE:
                UCLog.debug(CLASS_NAME, "logFailCode", "没有响应");
                break;
            case NO_LOGIN:
                UCLog.warn(CLASS_NAME, "logFailCode", _msg);
                break;
            default:
                UCLog.warn(CLASS_NAME, "logFailCode", "失败的SdkServer响应, 错误码=" + code);
                break;
        }
    }

    private String _service;
    private boolean _success;
    private int _code;
    private String _msg;
    /**
     * Stays 0 when the reply has no id, and for responses made by the four-argument constructor.
     */
    private long _id;
    /**
     * Holds whatever the data key contained, so its type varies; getDataJson converts only objects
     * and strings.
     */
    private Object _data;
    /**
     * Only the parsing constructor sets this; it stays null for locally made responses.
     */
    private JSONObject _stateJson;

    public int getCode() {
        return _code;
    }

    public long getId() {
        return _id;
    }

    public String getMsg() {
        return _msg;
    }

    public boolean isSuccess() {
        return _success;
    }

    public static boolean isSuccess(SdkResponse response) {
        // Null-safe form: a null response counts as failure.
        return response != null && response.isSuccess();
    }

    /**
     * 返回业务数据，由于Java并不支持与某种语言对应的标识，因此容易造成类型转换错误，故不建议使用
     *
     * @return
     */
    @Deprecated
    public JSONObject getDataJson() {
        if (_data == null) {
            return null;
        }

        // A String payload is parsed on demand through JsonUtil.from; arrays, numbers and
        // JSONObject.NULL give null.
        if (_data instanceof JSONObject) {
            return (JSONObject) _data;
        } else if (_data instanceof String) {
            return JsonUtil.from((String) _data);
        } else {
            return null;
        }
    }

    /**
     * 请求的Service名称
     *
     * @return
     */
    public String getService() {
        return _service;
    }

    /**
     * 将数据全部转换为Json对象形式
     *
     * @return
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", this._success);
            // org.json's put removes the key when the value is null, so a null data or msg leaves
            // that key out instead of storing null.
            json.put("data", this._data);
            json.put("msg", this._msg);
            json.put("code", this._code);
            if (this._stateJson != null) {
                json.put("state", this._stateJson);
            }
        } catch (JSONException e) {
            // After logging, the partly filled object is still returned.
            UCLog.error(CLASS_NAME, "toJSONObject", "", e, 2, "");
        }
        return json;
    }
}
