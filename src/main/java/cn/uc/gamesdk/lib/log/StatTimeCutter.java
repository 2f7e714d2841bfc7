/*
 * A singleton TimeCutter whose onEnd reports each finished timing as a StatInfo record, with the
 * elapsed time under "timeConsuming" and any extra parameters copied in.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.utils.TimeCutter;

import java.util.Map;

public class StatTimeCutter extends TimeCutter {
    private static final String TIME_CONSUMING_KEY = "timeConsuming";

    static class InstanceHolder {
        static final StatTimeCutter INSTANCE = new StatTimeCutter();
    }

    private StatTimeCutter() {}

    public static StatTimeCutter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void onEnd(long id, long timeTaken, Map<String, String> extraParams) {
        // The id goes through setBizId, so it is read as a packed formatBizId value: type = id %
        // 100, biz id = id / 100.
        StatInfo.obtain()
                .setBizId(id)
                .put(TIME_CONSUMING_KEY, String.valueOf(timeTaken))
                .putAll(extraParams)
                .send();
    }
}
