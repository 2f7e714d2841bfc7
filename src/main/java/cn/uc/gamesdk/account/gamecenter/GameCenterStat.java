/*
 * Static helpers that each build one StatInfo record with a fixed business id, attach an optional
 * result or response, and send it immediately.
 */
package cn.uc.gamesdk.account.gamecenter;

import cn.uc.gamesdk.account.gamecenter.select.GameCenterSelectLoginVM;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;

/**
 * 游戏大厅拉起登录相关统计
 */
public class GameCenterStat {

    /**
     * 用户拉起SDK登录的方式
     */
    public static void statPullup(String from) {
        StatInfo.obtain().setBizId(12000101L).setBizResult(from).send();
    }

    /**
     * 验证游戏中心的ST
     */
    public static void statVeryfySt(Response response) {
        StatInfo.obtain().setBizId(20500101L).setBizResponse(response).send();
    }

    /**
     * 单机版是否走自动登录
     */
    public static void statIsAutoLoginWithGameCenterSt(boolean canAutoLogin) {
        // The boolean is reported as 1 for true and 0 for false.
        StatInfo.obtain().setBizId(20500201L).setBizResult(canAutoLogin ? 1 : 0).send();
    }


    /**
     * 游戏拉起的账号是否和上一次登录账号一致
     */
    public static void statAccountisSame(boolean isSame) {
        // Unlike statIsAutoLoginWithGameCenterSt, the boolean is passed through without
        // conversion.
        StatInfo.obtain().setBizId(20500301L).setBizResult(isSame).send();
    }


    /**
     * 展示选择用本平台登录还是游戏中心登录框
     */
    public static void statShowSwitchAccountView() {
        StatInfo.obtain().setBizId(20500402L).send();
    }

    /**
     * 用户点击使用哪个平台登录
     */
    public static void statSwitchAccountViewSelected(int selected) {
        // The selection is mapped inversely: selection 0 is reported as 2, and any other value is
        // reported as 1.
        StatInfo.obtain().setBizId(20500501L).setBizResult(selected == GameCenterSelectLoginVM.SELECT_LOGIN_WITH_GAME_CENTER_ST ? 2 : 1).send();
    }


    /**
     * SDK拉起运营特权码
     */
    public static void statUploadPrivilegeInfo(Response response) {
        StatInfo.obtain().setBizId(12000804L).setBizResponse(response).send();
    }
}
