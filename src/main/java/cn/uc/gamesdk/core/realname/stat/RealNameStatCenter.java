/*
 * Reports real-name events to two stat channels. A biz-id StatInfo record tells whether the user
 * was already verified, and real_name_auth action logs mark the start and end of a verification
 * attempt. Start and finish share the action name and are told apart by the step field. Finish
 * also records result true or false and the auth type.
 */
package cn.uc.gamesdk.core.realname.stat;

import cn.uc.gamesdk.core.realname.model.UserAgeInfo;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.log.api.AcLogHelper;

public final class RealNameStatCenter {

    private static final String WA_REAL_NAME_AUTH_ACTION = "real_name_auth";

    /**
     * Sends only the boolean result, under a fixed biz id.
     */
    public static void statHasAuthenticated(boolean hasAuthenticated) {
        StatInfo.obtain().setBizId(11000001L)
                .setBizResult(hasAuthenticated)
                .send();
    }

    public static void statStartAuth() {
        AcLogHelper.newAnalStatLogItem(WA_REAL_NAME_AUTH_ACTION)
                .addCt(TechStatusConst.CATEGORY_GENERAL)
                .add("step", "start")
                .commit();
    }

    public static void statAuthSuccess(int authType, boolean isAlreadyHaveAuthed, UserAgeInfo userAgeInfo) {
        AcLogHelper.newAnalStatLogItem(WA_REAL_NAME_AUTH_ACTION)
                .addCt(TechStatusConst.CATEGORY_GENERAL)
                .add("step", "finish")
                .add("result", String.valueOf(true))
                .add("authType", String.valueOf(authType))
                .add("isFirstTime", String.valueOf(isAlreadyHaveAuthed))
                .commit();
    }

    /**
     * A failure records the error code and message alongside the auth type.
     */
    public static void statAuthFailure(int authType, int errorCode, String errorMessage) {
        AcLogHelper.newAnalStatLogItem(WA_REAL_NAME_AUTH_ACTION)
                .addCt(TechStatusConst.CATEGORY_GENERAL)
                .add("step", "finish")
                .add("result", String.valueOf(false))
                .add("authType", String.valueOf(authType))
                .add("errorCode", String.valueOf(errorCode))
                .add("errorMessage", errorMessage)
                .commit();
    }
}
