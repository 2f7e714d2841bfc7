/*
 * Shared preference keys, status numbers and Chinese UI strings for the permission flow. It also
 * holds a fixed table that maps three runtime permissions to a pair of texts: the risk of denying
 * the permission and the action needed to allow it. PermissionDialog reads this table to fill the
 * TIPS_PERMISSION_TEXT template, and INIT_REQUEST_PERMISSIONS lists the same three permissions.
 */
package cn.uc.gamesdk.lib.permission;

import android.Manifest;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionConst {
    //风险的文本
    private static final String RISK_TEXT_LOST = "账号丢失";
    private static final String RISK_TEXT_SMS = "无法正常使用短信登录";
    public static final String RISK_TEXT_COMMON = "部分功能不可用";
    private static final String RISK_TEXT_NOT_UPDATE = "游戏无法正常更新";
    //申请权限的文本
    public static final String OPT_TEXT_PHONE = "读取手机信息";
    public static final String OPT_TEXT_SMS = "发送短信";
    public static final String OPT_TEXT_SDCARD = "读写手机存储";
    //权限提示的文字
    public static final String TIPS_PERMISSION_TEXT = "当前的设置可能导致 %s，请点击下方的“设置”，在应用信息中→打开权限管理→允许 %s";
    /** 权限* */
    public static final String PERMISSIONS_LIST = "permission";
    /** 权限的配置* */
    public static final String PERMISSION_CONFIG = "permissionConfig";
    /** 打开设置的 flag* */
    public static final String FLAG = "flag";
    /** 第一次运行的 key* */
    public static final String FIRST_RUN = "fisrtRun";
    /** 打开弹窗* */
    public static final String OPEN_DIALOG = "opendialog";
    /** 不再显示弹窗* */
    public static final String DISABLE_DIALOG = "disableDialog";
    /** 跳转到设置* */
    public static final String GOTO_SETTING = "goToSetting";
    /** 总次数的 key* */
    public static final String KEY_COUNT = "KEY_COUNT";
    /** 取消的次数的 key* */
    public static final String KEY_CANCEL_COUNT = "KEY_CANCEL_COUNT";
    /** 跳转到设置，关闭了权限的次数 key* */
    public static final String KEY_TURN_OFF_COUNT = "KEY_TURN_OFF_COUNT";

    /**
     * Same string as Context.APP_OPS_SERVICE, and MODE_ALLOWED below matches
     * AppOpsManager.MODE_ALLOWED.
     */
    public static final String APP_OPS_SERVICE = "appops";

    public static final int MODE_ALLOWED = 0;

    public static final int TURNOFF = 1;

    public static final int TURNON = 2;

    public static final int NORMAL = 3;

    public static final int NOTIFY_MODE = 4;

    /**申请权限返回的状态码*/
    public static final int REQUEST_STATUS_CODE= 1;

    /**
     * Each Pair holds the risk text as first and the action text as second. Because the Pair type
     * is raw, readers must cast both to String.
     */
    public static Map<String,Pair> PermissionTips;

    static {
        Map<String,Pair> tmp = new HashMap<String,Pair>();
        tmp.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,new Pair(RISK_TEXT_NOT_UPDATE,OPT_TEXT_SDCARD));
        tmp.put(Manifest.permission.SEND_SMS,new Pair(RISK_TEXT_SMS,OPT_TEXT_SMS));
        tmp.put(Manifest.permission.READ_PHONE_STATE,new Pair(RISK_TEXT_LOST,OPT_TEXT_PHONE));
        // The unmodifiable wrapper makes any put or remove on PermissionTips throw
        // UnsupportedOperationException.
        PermissionTips = Collections.unmodifiableMap(tmp);
    }

    /**
     * This order differs from the fixed order PermissionDialog uses to build its message text.
     */
    public static final String[] INIT_REQUEST_PERMISSIONS =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.SEND_SMS};




}
