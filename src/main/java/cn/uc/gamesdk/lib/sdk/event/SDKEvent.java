/*
 * Integer event IDs shared across the SDK, grouped by category around fixed base values. Several
 * constants are defined from earlier ones, so moving a base shifts every value derived from it. As
 * declared, no two constants share a value. The ranges are: internal 1–7, float 50–85, account
 * 103–136, third-party 201, plugin 301–305, init 1001–1002, message 2001–2002, self 1000001, and
 * negative reserved values.
 */
package cn.uc.gamesdk.lib.sdk.event;

public class SDKEvent
{
    /**
     * Throwing here keeps the holder from being instantiated even through reflection.
     */
    private SDKEvent() { throw new IllegalAccessError("Do not call this constructor."); }
    
    // 内部事件
    public static final int SDK_WEBVIEW_ONSTART = 1;
    /**
     * The internal events run 1 to 5. ACTIVITY_RESULT and H5_CLOSE_WINDOW, declared further down,
     * take 6 and 7 right after them.
     */
    public static final int SDK_WEBVIEW_ONDESTROY = 2;
    public static final int SDK_WEBVIEW_DOWNLOAD_START = 3;
    public static final int FOREGROUND_HEARTBEAT = 4;
    public static final int BACKGROUND_HEARTBEAT = 5;
    
    // 插件控制类事件 300 ~
    public static final int PLUGIN_BASE = 300;
    /**
     * Plugin events are 301–305. PLUGIN_BASE itself, 300, is public as well.
     */
    public static final int CLOSE_SDK_WEBVIEW = PLUGIN_BASE + 1;
    // wap内部页面请求进入浮层区域的具体子tab
    public static final int ON_JS_REQUEST_ENTER_FLOAT_TAB = PLUGIN_BASE + 2;
    // 新增了拉起信息
    public static final int ON_NEW_PULL_UP_INFO_ADDED = PLUGIN_BASE + 3;
    // 活动业务完成后的通知
    public static final int ON_ACT_BIZ_FINISHED = PLUGIN_BASE + 4;
    // wap页面请求显示CP礼包兑换页
    public static final int ON_JS_REQUEST_SHOW_CP_GIFT_EXCHANGE_PAGE =  PLUGIN_BASE + 5;

    // 浮层事件 50 ~
    private static final int FLOAT_BASE = PLUGIN_BASE / 2 - 100;
    /**
     * FLOAT_BASE is 300 / 2 - 100 = 50, so it follows PLUGIN_BASE. The values here are 50, 51, 53,
     * 54, 62, 72, 67, 70 and 71, not in declaration order.
     */
    public static final int FLOAT_MENU_ITEM_CLICKED = FLOAT_BASE + 0;
    public static final int FLOAT_BUSINESS_WINDOW_SHOWNING = FLOAT_BASE + 1;
    public static final int FLOAT_VIEW_BACK_PRESSED = FLOAT_BASE + 3;
    public static final int FLOAT_BUSINESS_WINDOW_HIDDEN = FLOAT_BASE + 4;
    public static final int FLOAT_BUSINESS_WINDOW_SHOWN = FLOAT_BASE + 12;
    public static final int FLOAT_BUSINESS_WINDOW_SWITCH_BY_NAME = FLOAT_BASE + 22;
    public static final int FLOAT_ENTER_SECONDARY_PAGE = FLOAT_BASE + 17;
    public static final int FLOAT_PAGE_BGDRAWABLE_CHANGED = FLOAT_BASE + 20;
    public static final int FLOAT_NEED_HIDE_FLOAT_WINDOW = FLOAT_BASE + 21;
    /**
     * These are chained off FLOAT_NEED_HIDE_FLOAT_WINDOW (71). FIRE_POPUP is 76, FIRE_RED_DOT 75
     * and GIFT_NEED_REFRESH 74, so changing that one value moves all three.
     */
    public static final int FIRE_POPUP = FLOAT_NEED_HIDE_FLOAT_WINDOW + 5;
    public static final int FIRE_RED_DOT = FLOAT_NEED_HIDE_FLOAT_WINDOW + 4;
    public static final int GIFT_NEED_REFRESH = FIRE_RED_DOT - 1;
    /**
     * RECEIVED_ACT_BUSINESSES is 77, and the chain after it runs 78 through 85.
     */
    public static final int RECEIVED_ACT_BUSINESSES = FIRE_POPUP + 1;
    public static final int REQUEST_REOPEN_MAIN_WINDOW = RECEIVED_ACT_BUSINESSES + 1;
    public static final int FLOAT_ON_BUTTON_SHOWN = RECEIVED_ACT_BUSINESSES + 2;
    public static final int FLOAT_ON_BUTTON_CLICK = RECEIVED_ACT_BUSINESSES + 3;
    public static final int FIRE_MENU_RED_DOT = RECEIVED_ACT_BUSINESSES + 4;
    public static final int REQUEST_HIDE_MAIN_WINDOW = RECEIVED_ACT_BUSINESSES + 5;
    public static final int FLOAT_LAUNCHED_TO_SHOW_GIFT = RECEIVED_ACT_BUSINESSES + 6;
    public static final int FLOAT_GIFT_DATA_LOADED = RECEIVED_ACT_BUSINESSES + 7;
    public static final int FLOAT_GIFT_OPERATION_FINISHED = RECEIVED_ACT_BUSINESSES + 8;

    //第三方交互事件 200 ~ 299
    private static final int CP_BASE = 200;
    /**
     * Gives 201, the only value in the 200–299 third-party range.
     */
    public static final int ENTER_BUSINESS_PAGE = CP_BASE + 1;

    //账号事件 100 - 199
    private static final int ACCOUNT_BASE = 100;
    /**
     * The account values are 103–130 with gaps, and are not declared in numeric order.
     */
    public static final int ACCOUNT_LOGIN_SUCC_NOTICE_FINISHED = ACCOUNT_BASE + 3;
    public static final int ACCOUNT_LOGOUT = ACCOUNT_BASE + 4;
    public static final int ACCOUNT_SIMPLE_INFO_SUCC = ACCOUNT_BASE + 5;
    public static final int ACCOUNT_AVATAR_CHANGED = ACCOUNT_BASE + 6;
    public static final int ACCOUNT_NEED_LOGIN = ACCOUNT_BASE + 7;
    public static final int ACCOUNT_LOGIN_SUCC = ACCOUNT_BASE + 10;
    public static final int ACCOUNT_LOGIN_FAILED = ACCOUNT_BASE + 14;
    public static final int ACCOUNT_GET_SMS_CODE_SUCC = ACCOUNT_BASE + 18;
    public static final int ACCOUNT_GET_SMS_CODE_FAILED = ACCOUNT_BASE + 19;
    public static final int ACCOUNT_SWITCH_USER = ACCOUNT_BASE + 17;
    public static final int ACCOUNT_AUTO_LOGIN_BEGIN = ACCOUNT_BASE + 15;
    public static final int ACCOUNT_AUTO_LOGIN_FAILED = ACCOUNT_BASE + 16;
    public static final int ACCOUNT_LOGIN_SWITCH = ACCOUNT_BASE + 30;
    public static final int ACCOUNT_AUTO_LOGIN_INTERRUPT = ACCOUNT_BASE + 22;
    public static final int ACCOUNT_LOGIN_SILENT = ACCOUNT_BASE + 23;
    public static final int ACCONT_LOGIN_SILENT_SUCC = ACCOUNT_BASE + 24;
    public static final int ACCONT_LOGIN_SILENT_FAILED = ACCOUNT_BASE + 26;
    public static final int ACCOUNT_ONEKEY_LOGIN_FAILED = ACCOUNT_BASE + 27;
    /**
     * These come from ACCOUNT_LOGIN_SWITCH (130): 129, 135 and 133.
     */
    public static final int SMS_LOGIN_POLL_RESULT = ACCOUNT_LOGIN_SWITCH - 1;
    public static final int ACCOUNT_GAME_CENTER_SELECT_LOGIN_METHOD = ACCOUNT_LOGIN_SWITCH + 5;
    public static final int ACCOUNT_REQUEST_LOGIN_WITH_GAMECENTER_ST_FROM_THIRDPARTY = ACCOUNT_LOGIN_SWITCH + 3;

    /**
     * These are 134 and 136, leaving 131, 132 and 135's neighbours as the only account values not
     * taken in the upper range.
     */
    public static final int ACCOUNT_VERIFY_ST_FINISHED = ACCOUNT_REQUEST_LOGIN_WITH_GAMECENTER_ST_FROM_THIRDPARTY + 1;
    public static final int ACCOUNT_REQUEST_LOGIN_BEGIN = ACCOUNT_REQUEST_LOGIN_WITH_GAMECENTER_ST_FROM_THIRDPARTY + 3;
    //启动事件 1000 + ~
    private static final int INIT_BASE  = 1000;
    /**
     * These are 1001 and 1002.
     */
    public static final int INIT_SUCCESS = INIT_BASE + 1;
    public static final int INIT_COMPLETE = INIT_BASE + 2;
    //消息事件 2000 + ~
    private static final int MESSAGE_BASE = 2000;
    /**
     * These are 2001 and 2002.
     */
    public static final int MESSAGE_RECEIVE_SUCCESS = MESSAGE_BASE + 1;
    public static final int ON_POPUP_CLOSED = MESSAGE_BASE + 2;

    public static final int ACTIVITY_RESULT = 6;
    public static final int H5_CLOSE_WINDOW = 7;

    // SDK自身事件 1000000 + ~
    public static final int SELF_EVENT_BASE = 1000000;
    //关闭加载框
    public static final int DISMIS_LOADDING = SELF_EVENT_BASE + 1;
    
    // 保留的内部事件
    private static final int PRESERVED_BASE = -523523;
    /**
     * These are -523520, -523521 and -523519, below every other range.
     */
    public static final int P_WORK_FLOW_END = PRESERVED_BASE + 3;
    public static final int P_WORK_FLOW_START = PRESERVED_BASE + 2;
    public static final int P_HOME_CLICKED_AT_FOREGROUND = PRESERVED_BASE + 4;
}
