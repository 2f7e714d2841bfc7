/*
 * Extracts a privilege code from pull-up info and reports it to the server. The upload request
 * runs on a network task, and the callback is invoked once when the attempt finishes.
 */
package cn.uc.gamesdk.account.gamecenter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.open.UCCallbackListener;

public class PrivilegeGiftController {

    /**
     * Gson-mapped business parameters of a pull-up, of which only the privilege_info field is
     * read.
     */
    public static class BizParams {
        @Expose
        @SerializedName("privilege_info")
        public String privilegeInfo;
    }

    public static String getPrivilegeInfo(PullUpInfo info) {
        if (info == null) {
            return null;
        }
        // A code is returned only when the pull-up's bizId is exactly "privilege_gift" and its
        // business parameters parse. Otherwise the result is null.
        if (!"privilege_gift".equals(info.bizId)) {
            return null;
        }
        BizParams params = info.getBizParams(BizParams.class);
        if (params == null) {
            return null;
        }
        return params.privilegeInfo;
    }

    /**
     * 上报特权码
     */
    public static void uploadPrivilegeInfo(final String privilegeInfo, final UCCallbackListener<Response> callback) {
        UCLog.debug("gamecenter", "PullUpController#uploadPrivilegeInfo", "上传特权码请求 privilegeInfo = " + privilegeInfo);
        // Returns at once, and the request runs later on the network task pool, so callers must
        // wait for the callback.
        TaskPool.postNetworkTaskNormal(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    UploadPrivilegeRequest params =
                            new UploadPrivilegeRequest(User.getSID(), privilegeInfo);
                    // The current session id and the code are posted as JSON to the
                    // game.privilege.exchange service.
                    response = SDKHttpRequest.thisService("game.privilege.exchange").jsonData(params).post();
                    String jsonString = GsonUtil.gson().toJson(response);
                    UCLog.debug("gamecenter", "PullUpController#uploadPrivilegeInfo", "特权码上传结果" + jsonString);
                    if (response != null) {
                        // The statistic is sent only for a non-null response.
                        GameCenterStat.statUploadPrivilegeInfo(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (callback != null) {
                        // Runs after success or an exception. It always passes -1, with the
                        // response obtained so far, which is null if the request itself threw.
                        callback.callback(-1, response);
                    }
                }
            }
        });
    }

}
