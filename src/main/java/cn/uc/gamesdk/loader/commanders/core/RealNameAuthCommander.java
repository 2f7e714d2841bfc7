/*
 * Starts real-name authentication from a Bundle and reports the result to the callback as a
 * Bundle. Success gives statusCode 200 with the user age info as a JSON string, and failure gives
 * only the error code as statusCode.
 */
package cn.uc.gamesdk.loader.commanders.core;

import android.os.Bundle;

import cn.uc.gamesdk.core.realname.RealNameAuthController;
import cn.uc.gamesdk.core.realname.model.UserAgeInfo;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.open.UCCallbackListener;

@Deprecated
public class RealNameAuthCommander {

    private static class InstanceHolder {
        private final static RealNameAuthCommander INSTANCE = new RealNameAuthCommander();
    }

    public static RealNameAuthCommander instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Always returns null, and any result arrives through callBack.
     */
    public Bundle startRealNameAuth(Bundle data, final UCCallbackListener<String> callBack) {
        startRealNameAuthenticate(data, callBack);
        return null;
    }

    private void startRealNameAuthenticate(Bundle data, final UCCallbackListener callback) {
        // A null or empty Bundle returns without calling the callback.
        if (data == null || data.isEmpty()) {
            return;
        }

        // Missing keys read as false for the flag and null for from and biz.
        boolean forceUpdateUserAgeInfo = data.getBoolean("forceUpdateUserAgeInfo");
        String from = data.getString("from");
        String biz = data.getString("biz");

        RealNameAuthController authController = new RealNameAuthController();
        authController.startAuthenticate(from, biz, forceUpdateUserAgeInfo, new RealNameAuthController.RealNameAuthCallback() {
            @Override
            public void onSuccess(int ageInfo, boolean isMinor, UserAgeInfo userAgeInfo) {
                JsonObject statedResult = null;
                try {
                    // Serialization failures are swallowed, which leaves data as an empty string.
                    statedResult = GsonUtil.gsonForServer().toJsonTree(userAgeInfo)
                            .getAsJsonObject();
                } catch (Throwable ignored) {
                }
                if (null != callback) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("statusCode", 200);
                    bundle.putString("data", statedResult == null ? "" : statedResult.toString());
                    callback.onResult(bundle);
                }
            }

            @Override
            public void onFailure(int typeOfFailure, int errorCode, String msg) {
                if (null != callback) {
                    Bundle bundle = new Bundle();
                    // Failure bundles carry no "data" key, and typeOfFailure and msg are not
                    // passed on.
                    bundle.putInt("statusCode", errorCode);
                    callback.onResult(bundle);
                }
            }
        });
    }
}
