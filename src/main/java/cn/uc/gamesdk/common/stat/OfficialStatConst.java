/*
 * Collects the statistics constants. STAT_KEY names report fields, RESULT lists operation result
 * codes, STAT and STAT_EXIT_POPUP_WIN hold event ids, and ACTION holds action codes. RESULT codes
 * are grouped by their leading digits: 0 is success, the login outcomes fall in blocks 710xx,
 * 711xx, 712xx, 713xx and 714xx, and the pay errors are 72xxx. ERR_PAY_GUEST, 7002008, has seven
 * digits and does not follow that layout. Every member is a compile-time constant, so callers
 * inline the value, and changing one means recompiling those callers.
 */
package cn.uc.gamesdk.common.stat;

/**
 * 业务相关Stat常量类.
 */
public class OfficialStatConst
{

    /**
     * stat_key.
     */
    public interface STAT_KEY
    {
        /**
         * 错误码.
         */
        String ERR_CODE = "code";

        /**
         * 错误描述.
         */
        String MSG = "msg";

        /**
         * 是否为自动登录.
         */
        String IS_AUTO_LOGIN = "isAutoLogin";

        /**
         * 新版本号
         */
        public final static String NEW_VERSION = "newVersionCode";

        /**
         * 是否为刷机失败.
         */
        String IS_BRUSH = "isBrush";

        /**
         * 是否在激活时调用SDK初始化
         */
        String IS_ACTIVE_INIT = "is_active";

        /**
         * 接口调用耗时
         */
        String COST_TIME = "cost_time";

        /**
         * 网络类型
         */
        String NET_TYPE = "netType";

        /**
         * 重复的调用次数
         */
        String DUPLICATE_COUNT = "dup_count";
    }

    /**
     * @brief 操作结果码
     */
    public interface RESULT
    {
        /**
         * Success is zero and every other code below is non-zero, so a caller can test result ==
         * RESULT_SUCCESS.
         */
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_CANCEL = 71001;

        public static final int RESULT_UNKNOWN = 71002;
        /**
         * The RESULT_LOGIN_ALIPAY_* codes run one after another from 71003 to 71008, directly
         * after cancel (71001) and unknown (71002).
         */
        public static final int RESULT_LOGIN_ALIPAY_RESP_INVALID = 71003;

        public static final int RESULT_LOGIN_ALIPAY_RESP_FAILED = 71004;

        public static final int RESULT_LOGIN_ALIPAY_AUTH_INFO_EMPTY = 71005;

        public static final int RESULT_LOGIN_ALIPAY_AUTH_EXCEPTION = 71006;

        public static final int RESULT_LOGIN_ALIPAY_AUTH_RESULT_EMPTY = 71007;

        /**
         * In the 712xx block, the cancel code 71201 is declared after 71202 to 71205. In the 714xx
         * block, 71402 is listed before 71401. Codes are matched by value, so declaration order
         * has no effect.
         */
        public static final int RESULT_LOGIN_ALIPAY_AUTH_RESULT_FAILED = 71008;

        /** 淘宝鉴权结果失败 **/
        public static final int RESULT_LOGIN_TAOBAO_AUTH_RESULT_FAILED = 71101;

        /** 轻点一下没有权限 **/
        public static final int RESULT_LOGIN_ONECLICK_NO_PERMISSION = 71202;

        /** 轻点一下拉起异常 **/
        public static final int RESULT_LOGIN_ONECLICK_EXCEPTION = 71203;

        /** 轻点一下查询超时 **/
        public static final int RESULT_LOGIN_ONECLICK_TIMEOUT = 71204;

        /** 轻点一下获取失败 **/
        public static final int RESULT_LOGIN_ONECLICK_LOAD_FAILED = 71205;

        /** 取消轻点一下登录弹窗 **/
        public static final int RESULT_LOGIN_ONECLICK_CANCEL = 71201;

        /** 命中短信验证风控 **/
        public static final int RESULT_LOGIN_SMSCODE_RISK = 71301;

        /** 短信验证码获取失败 **/
        public static final int RESULT_LOGIN_SMSCODE_ACQUIRE_FAILED = 71302;

        /** lx接口校验风控 **/
        public static final int RESULT_LOGIN_LX_HTTP_RISK = 71402;
        /** lx接口校验失败 **/
        public static final int RESULT_LOGIN_LX_HTTP_FAILD = 71401;

        /**
         * 支付用未登录.
         */
        public static final int ERR_PAY_NOT_LOGINED = 72001;

        /**
         * 支付参数错误.
         */
        public static final int ERR_PAY_PARAM_INVALID = 72002;

        /**
         * 支付未初始化.
         */
        public static final int ERR_PAY_NOT_INITTED = 72003;

        /**
         * 支付初始化中.
         */
        public static final int ERR_PAY_INITTING = 72004;

        /**
         * 支付初始化失败.
         */
        public static final int ERR_PAY_INIT_FAILED = 72005;

        /**
         * 支付的activity为空.
         */
        public static final int ERR_PAY_ACTIVITY_NULL = 72006;

        /**
         * 调用支付异常.
         */
        public static final int ERR_PAY_EXCEPTION = 72007;

        /**
         * 游客登录时调用支付.
         */
        public static final int ERR_PAY_GUEST = 7002008;
    }

    /**
     * Event ids sent with reports. Inside an interface, a field with no modifiers and one marked
     * public final static are the same, so all of these are public static final ints. The ids are
     * not declared in numeric order.
     */
    public interface STAT
    {
        /**
         * 开始下载.
         */
        int START_DOWN_LOAD = 90120201;

        /**
         * 下载失败.
         */
        int DOWN_LOAD_FAIL = 90121901;

        /**
         * 下载成功.
         */
        int DOWN_LOAD_SUC = 90122301;

        /**
         * 更新成功.
         */
        int UPDATE_SUC = 90120301;

        /**
         * 登录sid获取失败.
         */
        int LOGIN_SID_FAIL = 90122401;

        /**
         * 登录sid获取成功.
         */
        int LOGIN_SID_SUC = 90122201;

        /**
         * 开始登录.
         */
        int START_LOGIN = 90120403;

        /**
         * 开始支付.
         */
        int PAY_START = 90122101;

        /**
         * 支付结果.
         */
        int PAY_RESULT = 90122501;

        /**
         * 权限检查，申请操作
         */
        public static final int PERMISSION_CHECK_SDCARD = 20700001;

        /** 点击优酷登录 */
        public final static int YK_CLICK_YOUKU_LOGIN = 20300103;

        /** 点击手机号登录 */
        public final static int YK_CLICK_PHONE_LOGIN = 20300203;

        /** 点击UC账号登录 */
        public final static int YK_CLICK_UC_LOGIN = 20300303;

        /** 点击注册登录 */
        public final static int YK_CLICK_REGISTER_LOGIN = 20300403;

        /** 判断逻辑走自动拉起 */
        public final static int YK_PULL_JUDGE_ST_FROM = 20500001;

        /** 判断逻辑ST校验失败 */
        public final static int YK_PULL_JUDGE_ST_VERIFY_RESULT = 20500101;

        /** 判断逻辑存在游客登录历史 */
        public final static int YK_PULL_JUDGE_HAS_LOGIN_HISTORY = 20500201;

        /** 判断逻辑两个账号一致 */
        public final static int YK_PULL_JUDGE_ACCOUNT_IS_SAME = 20500301;

        /** 判断逻辑走到展示多账户切换 */
        public final static int YK_PULL_JUDGE_ACCOUNT_CHOOSE = 20500501;

        /** 拉起时账号未alive展示不同账户登录和返回登录 */
        public final static int YK_PULL_SHOW_ACCOUNT_SWITCH = 20500402;

        /** 判断优酷是否安装 */
        public final static int YK_JUDGE_YOUKU_INSTALL = 20400101;

        /** 判断优酷api是否调用 */
        public final static int YK_JUDGE_YOUKU_API_INVOKE = 20400205;

        /** 判断优酷优酷授权是否成功 */
        public final static int YK_JUDGE_YOUKU_AUTH_RESULT = 20400301;

        /** 判断优酷login登录是否成功 */
        public final static int YK_JUDGE_YOUKU_LOGIN_RESULT = 20400401;

        /** 优酷登录加签名接口是否调用 */
        public final static int YK_JUDGE_YOUKU_RESERVE_INVOKE = 20400501;

        /** 优酷登录加签名接口结果是否等于0 */
        public final static int YK_JUDGE_YOUKU_RESERVE_RESULT = 20400601;

        /**
         * 上报主登录入口（展示登录页）
         */
        public final static int YK_SHOW_LOGIN = 20300002;
    }

    /**
     * Event ids for the exit confirmation popup. Choosing which popup to show, showing it,
     * confirming and cancelling each have their own id.
     */
    public interface STAT_EXIT_POPUP_WIN
    {
        /**
         * 展示哪一个退出确认弹窗
         */
        public final static int SHOW_WHICH_WIN = 20600101;

        /**
         * 展示退出界面.
         */
        public final static int SHOW_WIN = 20600002;

        /**
         * 取消退出操作.
         */
        public final static int EXIT_WIN_CANCEL = 20600303;

        /**
         * 确定退出.
         */
        public final static int EXIT_WIN_CONFIRM = 20600203;

    }

    /**
     * 行为常量.
     */
    public interface ACTION
    {
        /** 调用 **/
        int ACTION_INVOKE = 98;

    }
}
