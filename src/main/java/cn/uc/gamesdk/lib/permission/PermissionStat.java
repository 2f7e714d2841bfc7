/*
 * Records analytics for the permission flow through two channels. One channel is the StatInfo
 * builder, which sends events keyed by biz id. The other is AcLogHelper log items, whose KEY_RQ
 * field marks a start, process, judge or end record. The snapshot methods ask
 * PermissionUtils.hasPermission about storage, SMS and phone state. The dialog counters persist in
 * the "permissionConfig" SharedPreferences file, which PermissionUtils also uses for its boolean
 * flags. PermissionUtils' proxy handler calls permissionRqStart and then permissionRqEnd with the
 * same id and scene, so the two records of one request can be paired.
 */
package cn.uc.gamesdk.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.log.api.AcLogHelper;

import java.util.HashMap;
import java.util.Map;

public class PermissionStat {

    /**
     * Map key naming the permission an event concerns: the caller's string in beforeSysAsk and
     * afterSysAsk, or "sd", "sms" or "phoneState" in settingResult.
     */
    private static final String KEY_PER = "permission";

    // 权限日志使用
    private static final String KEY_RQ = "permission_key_req";
    /**
     * Values stored under KEY_RQ; each tells which of the four AcLogHelper record kinds a map
     * belongs to.
     */
    private static final String VALUE_RQ_START = "permission_key_req_start";
    private static final String VALUE_RQ_PROC = "permission_key_req_process";
    private static final String VALUE_JUDGE = "permission_key_req_judge";
    private static final String VALUE_RQ_END = "permission_key_req_end";
    private static final String KEY_RQ_ID = "permission_key_req_id";
    private static final String KEY_RQ_SCENE = "permission_key_req_scene";
    private static final String KEY_RQ_STEP = "permission_key_step";
    private static final String KEY_RQ_TIME_COUNT = "permission_key_req_time_count";

    // 权限请求场景
    public static int INIT_SCENE = 1;
    /**
     * Scene codes arrive as the scene argument of PermissionUtils.requestPermissionsForResult and
     * are logged as strings under KEY_RQ_SCENE.
     */
    public static final int SMS_SCENE = 2;
    public static final int SD_SCENE = 3;

    // 请求过程步骤
    public static final int STEP_START = 1;
    /**
     * Step codes are written by permissionRqProcess under KEY_RQ_STEP; none of them is referenced
     * inside this class.
     */
    public static final int STEP_JUDGE = 2;
    public static final int STEP_OPEN_ACTIVITY = 3;
    public static final int STEP_SYS_ASK = 4;
    public static final int STEP_SHOW_GUID = 5;
    public static final int STEP_ACTIVITY_DESTROY = 6;
    public static final int STEP_FINISH = 7;

    /**
     * True only when both the device and the app's target SDK are at least M.
     */
    private static boolean check() {
        return PermissionUtils.needRequestPermission();
    }

    /**
     * The guard matters because hasPermission returns true below M, so without it every permission
     * would be logged as granted. Each permission then produces exactly one event: the biz id
     * depends on granted or not, and the result identifies which permission.
     */
    public static void beforeRequest() {
        if (!check()) { // SDK版本低不需要执行相关逻辑
            return;
        }

        // 请求权限前检查，有权限和无权限分别打点（sd=1, sms=2, phoneState=3）
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StatInfo.obtain().setBizId(90110001).setBizResult(1).send();
        } else {
            StatInfo.obtain().setBizId(90111101).setBizResult(1).send();
        }
        if (PermissionUtils.hasPermission(Manifest.permission.SEND_SMS)) {
            StatInfo.obtain().setBizId(90110001).setBizResult(2).send();
        } else {
            StatInfo.obtain().setBizId(90111101).setBizResult(2).send();
        }
        if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            StatInfo.obtain().setBizId(90110001).setBizResult(3).send();
        } else {
            StatInfo.obtain().setBizId(90111101).setBizResult(3).send();
        }

    }

    /**
     * Uses the same guard as beforeRequest, but denied permissions send nothing. For example, with
     * only SMS granted, a single event with result 2 goes out.
     */
    public static void afterRequest() {
        if (!check()) {
            return;
        }

        // 请求权限后检查，有权限的发/无权限的不发
        if (PermissionUtils.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StatInfo.obtain().setBizId(90110101).setBizResult(1).send();
        }
        if (PermissionUtils.hasPermission(android.Manifest.permission.SEND_SMS)) {
            StatInfo.obtain().setBizId(90110101).setBizResult(2).send();
        }
        if (PermissionUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
            StatInfo.obtain().setBizId(90110101).setBizResult(3).send();
        }
    }

    public static void beforeSysAsk(String perName, int result) {
        // Result and perName are forwarded unchanged; nothing here checks them.
        StatInfo.obtain().setBizId(90111201).put(KEY_PER, perName).setBizResult(result).send();
    }

    public static void afterSysAsk(String perName, int result) {
        StatInfo.obtain().setBizId(90111301).put(KEY_PER, perName).setBizResult(result).send();
    }

    /**
     * Sends a fixed event, then the stored display count, which starts at 1 when the key is
     * absent. The first call sends 1 and stores 2, and the next sends 2. commit() writes
     * synchronously before returning.
     */
    static void showDialog() {
        StatInfo.obtain().setBizId(90110202).send();

        SharedPreferences sharedPreferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("KEY_COUNT", 1);
        StatInfo.obtain().setBizId(90110301).setBizResult(count).send();
        sharedPreferences.edit().putInt("KEY_COUNT", (count + 1)).commit();

    }

    public static void goSetting(boolean result) {
        StatInfo.obtain().setBizId(90110403).put("suc", result ? "1" : "0").send();
    }

    public static void cancelDialog() {
        // Uses the same counter pattern as showDialog under its own key, without the fixed event
        // first.
        SharedPreferences sharedPreferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        int cancelCount = sharedPreferences.getInt("KEY_CANCEL_COUNT", 1);
        StatInfo.obtain().setBizId(90110501).setBizResult(cancelCount).send();
        sharedPreferences.edit().putInt("KEY_CANCEL_COUNT", (cancelCount + 1)).commit();
    }

    public static void turnOffShowAgain() {
        // Its counter key is independent of the display and cancel counters, although all three
        // share one preferences file.
        SharedPreferences sharedPreferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        int turnOffCount = sharedPreferences.getInt("KEY_TURN_OFF_COUNT", 1);
        StatInfo.obtain().setBizId(90110601).setBizResult(turnOffCount).send();
        sharedPreferences.edit().putInt("KEY_TURN_OFF_COUNT", (turnOffCount + 1)).commit();
    }

    /**
     * Has no SDK guard, so below M all three events report 1. It always sends three events: result
     * 1 means granted and 0 means not.
     */
    public static void settingResult() {
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StatInfo.obtain().setBizId(90110701).put(KEY_PER, "sd").setBizResult(1).send();
        } else {
            StatInfo.obtain().setBizId(90110701).put(KEY_PER, "sd").setBizResult(0).send();
        }
        if (PermissionUtils.hasPermission(Manifest.permission.SEND_SMS)) {
            StatInfo.obtain().setBizId(90110701).put(KEY_PER, "sms").setBizResult(1).send();
        } else {
            StatInfo.obtain().setBizId(90110701).put(KEY_PER, "sms").setBizResult(0).send();
        }
        if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            StatInfo.obtain().setBizId(90110701).put(KEY_PER, "phoneState").setBizResult(1).send();
        } else {
            StatInfo.obtain().setBizId(90110701).put(KEY_PER, "phoneState").setBizResult(0).send();
        }

    }

    public static void SMSGranted() {
        // The result is fixed at 1; only the caller decides when this fires.
        StatInfo.obtain().setBizId(90110801).setBizResult(1).send();
    }

    public static void SMSDenied() {
        StatInfo.obtain().setBizId(90110901).setBizResult(1).send();
    }

    public static void SMSAsk() {
        StatInfo.obtain().setBizId(90111001).setBizResult(1).send();
    }

    /**
     * Builds a fresh HashMap, while the other three log methods take the raw map of a StatInfo
     * builder. Either way a string map is attached to a general-category log item.
     */
    public static void permissionRqStart(String id, int scene) {
        Map<String, String> data = new HashMap<>();
        data.put(KEY_RQ, VALUE_RQ_START);
        data.put(KEY_RQ_ID, id);
        data.put(KEY_RQ_SCENE, String.valueOf(scene));
        AcLogHelper.newAnalStatLogItem("act_permissionRqStart").addCt(TechStatusConst.CATEGORY_GENERAL).add(data).commit();
    }

    public static void permissionRqProcess(int step) {
        // Carries no id or scene, so nothing in the record itself ties a step to a particular
        // request.
        Map<String, String> data = StatInfo.obtain()
                .put(KEY_RQ, VALUE_RQ_PROC)
                .put(KEY_RQ_STEP, String.valueOf(step))
                .getRawMap();
        AcLogHelper.newAnalStatLogItem("act_permissionRqProcess").addCt(TechStatusConst.CATEGORY_GENERAL).add(data).commit();
    }

    public static void permissionRqEnd(String id, int scene) {
        Map<String, String> data = StatInfo.obtain()
                .put(KEY_RQ, VALUE_RQ_END)
                .put(KEY_RQ_ID, id)
                .put(KEY_RQ_SCENE, String.valueOf(scene))
                .getRawMap();
        AcLogHelper.newAnalStatLogItem("act_permissionRqEnd").addCt(TechStatusConst.CATEGORY_GENERAL).add(data).commit();
    }

    public static void judgeTimeCount(long count) {
        // The count is stringified as given; its unit is set by the caller.
        Map<String, String> data = StatInfo.obtain()
                .put(KEY_RQ, VALUE_JUDGE)
                .put(KEY_RQ_TIME_COUNT, String.valueOf(count))
                .getRawMap();
        AcLogHelper.newAnalStatLogItem("act_judgeTimeCount").addCt(TechStatusConst.CATEGORY_GENERAL).add(data).commit();
    }

}
