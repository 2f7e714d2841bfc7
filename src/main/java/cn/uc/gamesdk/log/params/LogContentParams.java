/*
 * Log body parameters that add a losttime value, written under the key "losttime", to what
 * WaParams holds.
 */
package cn.uc.gamesdk.log.params;

import cn.uc.gamesdk.network.params.Params;

public class LogContentParams extends WaParams {
    @Params.Key("losttime")
    long losttime;

    public void setLosttime(long losttime) {
        this.losttime = losttime;
    }

    public LogContentParams() {
    }

    public LogContentParams(String type, String category, long losttime) {
        super(type, category);
        this.losttime = losttime;
    }

}
