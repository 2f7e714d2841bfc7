/*
 * Holds the string keys and numeric codes used to tag technical statistics records. Event codes
 * come in groups: each base code is a multiple of 100, and its outcomes are nearby offsets, such
 * as 201 success, 202 failure and 203 timing for load 200. Action names, header, body and
 * dimension key names, and extra field keys sit alongside them as plain constants. Nothing here
 * has state or logic; each value only has meaning to the code that writes or reads the records.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 技术数据统计关键字
 */
public class TechStatusConst {

    /**
     * 应用自己使用
     */
    public static final String LT_EV = "ev";

    /**
     * Category names follow the "ct" prefix of the other category strings; unlike most constants
     * here, they are not declared final.
     */
    public static String CATEGORY_CRASH = "ctCrash";

    public static String CATEGORY_CORE = "ctCore";

    public static String CATEGORY_BIZ = "ctBiz";

    public static String CATEGORY_GENERAL = "ctGeneral";

    public static String CATEGORY_DOWNLOAD = "ctDownload";

    public static String CATEGORY_PAY = "ctPay";

    /*** 关键字（用于应用集成到服务器） ****/
    public static final String KEY_KEYWORD_CT = "ct";

    /**
     * The ev_ prefix sets these apart from the plain "ct" keyword above.
     */
    public static final String KEY_KEYWORD_EV_CT = "ev_ct";

    public static final String KEY_KEYWORD_EV_ACTION = "ev_ac";

    /**
     * 关键字-平台
     */
    public static final String KEY_HEAD_PLATFORM = "fr";

    /***** 关键字头（用于应用集成到服务器） *****/
    public static final String KEY_HEAD_IMSI = "imsi";

    /**
     * Header keys name device and install identity fields; their values are just the field names,
     * for example "imei" or "androidId".
     */
    public static final String KEY_HEAD_IMEI = "imei";

    public static final String KEY_HEAD_ANDROIDID = "androidId";

    public static final String KEY_HEAD_UTDID = "utdid";

    public static final String KEY_HEAD_MAC = "mac";

    public static final String KEY_HEAD_BRAND = "brand";

    public static final String KEY_HEAD_MODEL = "model";

    public static final String KEY_HEAD_OS = "os";

    public static final String KEY_HEAD_DEVICE = "device";

    public static final String KEY_HEAD_INSTALLID = "installId";

    /***** 关键字体（用于应用集成到服务器） *****/
    public static final String KEY_BODY_TM = "tm";

    /**
     * Body keys sit beside the header keys; "tm" and "net" are the only two shown.
     */
    public static final String KEY_BODY_NET = "net";

    /***** 关键字维度group by（用于应用集成到服务器） ****/

    /**
     * 关键字-渠道ID
     */
    public static final String DIM_KEY_CHANNELID = "channelId";

    /**
     * 关键字-APKChannelID
     */
    public static final String DIM_KEY_APKCHANNELID = "apkChannelId";

    /**
     * 关键字-版本号
     */
    public static final String DIM_KEY_VER = "ver";

    /**
     * 关键字-游戏ID
     */
    public static final String DIM_KEY_GAMEID = "gameId";

    /**
     * 关键字-游戏名称
     */
    public static final String DIM_KEY_GAMENAME = "gameName";

    /**
     * 关键字-SDK版本号
     */
    public static final String DIM_KEY_SDKVER = "sdkVer";

    /**
     * 关键字-插件版本号
     */
    public static final String DIM_KEY_PLUGIN_VER = "pver";

    /**
     * 关键字-插件子版本号
     */
    public static final String DIM_KEY_PLUGIN_SUB_VER = "p_subver";

    // services的消息常量, 定义于各Action的type字段.
    public static final String MSG_UPLOAD_FILE = "msg_upload_file";

    /**
     * Message strings share the "msg_" prefix, matching MSG_UPLOAD_FILE above.
     */
    public final static String MSG_PAUSED = "msg_paused";

    public final static String MSG_CRASHED = "msg_crashed";

    public final static String MSG_EXITED = "msg_exited";

    /**
     * Pre-load codes follow the group pattern: base 100, success 101, failure 102.
     */
    public static final int PLUG_PRE_LOAD = 100;
    public static final int PLUG_PRE_LOAD_SUCC = 101;
    public static final int PLUG_PRE_LOAD_FAIL = 102;

    /**
     * Load has a fourth code, 203, for timing, beyond the usual base, success and failure.
     */
    public static final int PLUG_LOAD = 200;
    public static final int PLUG_LOAD_SUCC = 201;
    public static final int PLUG_LOAD_FAIL = 202;
    // 执行LoadAction的时间
    public static final int PLUG_LOAD_TIME = 203;

    /**
     * Rollback codes use the same pattern at base 300.
     */
    public static final int PLUG_ROLLBACK = 300;
    public static final int PLUG_ROLLBACK_SUCC = 301;
    public static final int PLUG_ROLLBACK_FAIL = 302;

    /**
     * Online update uses base 400; the success and failure codes are documented to carry
     * KEY_KEYWORD_EV_ACTION as an extra key.
     */
    public static final int ONLINE_UPDATE = 400;
    /**
     * 更新成功时调用
     * extra_keys: KEY_KEYWORD_EV_ACTION
     */
    public static final int ONLINE_UPDATE_SUCC = 401;
    /**
     * 更新失败时调用
     * extra_keys: KEY_KEYWORD_EV_ACTION
     */
    public static final int ONLINE_UPDATE_FAIL = 402;


    /**
     * Download codes mirror load: 500 base, 501 and 502 outcomes, 503 timing.
     */
    public static final int PLUG_DOWNLOAD = 500;
    public static final int PLUG_DOWNLOAD_SUCC = 501;
    public static final int PLUG_DOWNLOAD_FAIL = 502;
    // 执行DownloadAction的时间
    public static final int PLUG_DOWNLOAD_TIME = 503;


    /**
     * Core codes nest one level deeper: 700 is the group, 710 and 720 are sub-groups, and their
     * outcomes take the last digit.
     */
    public static final int PLUG_CORE = 700;

    /**
     * Pay-page codes count start, success and failure as 711, 712 and 713, not base plus 1 and 2.
     */
    public static final int PLUG_CORE_PAY = 710;
    public static final int PLUG_CORE_PAY_PAGE_START = 711;
    public static final int PLUG_CORE_PAY_PAGE_SUCC = 712;
    public static final int PLUG_CORE_PAY_PAGE_FAIL = 713;

    /**
     * Web-page codes repeat the pay layout at 720: start 721, success 722, failure 723.
     */
    public static final int PLUG_CORE_WEBPAGE = 720;
    // 点击web页面事件
    public static final int PLUG_CORE_WEBPAGE_START = 721;
    // 加载完成
    public static final int PLUG_CORE_WEBPAGE_SUCC = 722;
    public static final int PLUG_CORE_WEBPAGE_FAIL = 723;

    public static final int PLUG_INIT = 800;

    /**
     * Parse codes use sub-group 820 inside init 800; 821 and 822 tell the two channel-id kinds
     * apart.
     */
    public static final int PLUG_INIT_PARSE = 820;
    // brief 解析游戏级渠道号
    public static final int PLUG_INIT_PARSE_APKCHANNELID = 821;
    // breif 解析UC渠道号
    public static final int PLUG_INIT_PARSE_CHANNELID = 822;


    public static final int PLUG_LIB = 900;


    /**
     * TENTAI codes sit in sub-group 910 under lib 900, with request start, success and failure at
     * 911 to 913.
     */
    public static final int PLUG_LIB_TENTAI = 910;

    public static final int PLUG_LIB_TENTAI_REQUEST_IPS_STRAT = 911;
    public static final int PLUG_LIB_TENTAI_REQUEST_IPS_SUCC = 912;
    public static final int PLUG_LIB_TENTAI_REQUEST_IPS_FAIL = 913;

    /**
     * Action names are mostly "action_"-prefixed; ACTION_DOWNLOAD_TASK and the permission actions
     * use "act_" instead.
     */
    public static final String ACTION_PLUGIN_PRELOAD = "action_plugin_preload";

    public static final String ACTION_PLUGIN_LOAD = "action_plugin_load";

    public static final String ACTION_PLUGIN_ROLLBACK = "action_plugin_rollback";

    public static final String ACTION_DOWNLOAD_TASK = "act_download_task_stat";

    public static final String ACTION_PLUGIN_UPDATE = "action_plugin_update";

    public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";

    public static final String ACTION_CORE = "action_core";

    public static final String ACTION_CORE_WEB = "action_core_web";

    public static final String ACTION_CORE_WEB_PAY = "action_core_web_pay";

    public static final String ACTION_INIT_PARSE = "action_init_parse";

    public static final String ACTION_LIB = "action_lib";

    public static final String ACTION_LIB_TENTAI = "action_lib_tentai";

    /**
     * web平台请求rsaKey地址 begin
     */
    public static final String ACTION_REQUEST_RSAKEY_BEGIN = "action_req_rsakey_begin";
    /**
     * web平台请求rsaKey地址 成功
     */
    public static final String ACTION_REQUEST_RSAKEY_SUCC = "action_req_rsakey_succ";
    /**
     * web平台请求rsaKey地址 失败
     */
    public static final String ACTION_REQUEST_RSAKEY_FAILED = "action_req_rsakey_failed";

    /***** 关键字体（用于应用集成到服务器） *****/
    public static final String EXTRA_ERROR_CODE = "errorCode";

    /**
     * EXTRA_ERROR_CODE and EXTRA_KEY_ERRORCODE below share the value "errorCode", so either one
     * writes the same key.
     */
    public static final String EXTRA_KEY_RESULT = "extraResult";
    public static final String EXTRA_KEY_STATUS = "status";

    /**
     * 权限申请，性能监测时间
     */
    public static final String ACTION_PERMISSION_TIME_COUNT = "act_judgeTimeCount";

    /**
     * 权限申请开始
     */
    public static final String ACTION_PERMISSION_START = "act_permissionRqStart";

    /**
     * 权限申请中间过程
     */
    public static final String ACTION_PERMISSION_PROCESS = "act_permissionRqProcess";

    /**
     * 权限申请结束
     */
    public static final String ACTION_PERMISSION_END = "act_permissionRqEnd";

    /**
     * 记录零流量是否开始，日志最小时间
     */
    public static final String EXTRA_KEY_COST = "cost";


    /**
     * 获取uiBusiness多维度区分关键字
     */
    public static final String EXTRA_UI_BUSINESS = "uiBusiness";

    /**
     * 零流量 下载任务下载时间
     */
    public static final String EXTRA_KEY_DOWNTIME = "downTime";

    /**
     * 零流量 下载任务状态
     */
    public static final String EXTRA_KEY_STATE = "extraState";

    /**
     * 错误码
     */
    public static final String EXTRA_KEY_ERRORCODE = "errorCode";
    /**
     * 上报结果码结果码
     */
    public static final String EXTRA_RESULT_CODE = "resultCode";

    /**
     * 上传结构值
     */

    public static final String EXTRA_RESULT_VALUE = "resultValue";

}
