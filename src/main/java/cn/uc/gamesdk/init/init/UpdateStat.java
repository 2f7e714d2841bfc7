/*
 * Sends one statistic record with a fixed business id, carrying the new version code under the key
 * newVersionCode.
 */
package cn.uc.gamesdk.init.init;

import cn.uc.gamesdk.lib.log.StatInfo;

public class UpdateStat {

    public static void updateSuc(String newVersionCode) {
        StatInfo.obtain().setBizId(90120301L).put("newVersionCode", newVersionCode)
                .send();
    }
}
