package cn.ralvidor.ejoya.stat.access;

import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ejoygame.library.stat.log.NGLog;

import java.util.Map;

/**
 * Records the ads' business stats, one line per event: the stat key, the request's app and position
 * ids, and the event's params.
 */
public class BizLog {

    private static final BizLog INSTANCE = new BizLog();
    private static final NGLog L = NGLog.createNGLog(BizLog.class.getName());

    public static BizLog getInstance() {
        return INSTANCE;
    }

    /** Records the stat right away. */
    public void uploadBizStat(NGAProperties properties, String key, Map<String, String> params) {
        L.i(key + " app=" + properties.getAppId() + " pos=" + properties.getPositionId() + " " + params);
    }

    /** Records a stat that reports a failure or a web-view event; recorded like the others. */
    public void submitBizStat(NGAProperties properties, String key, Map<String, String> params) {
        uploadBizStat(properties, key, params);
    }
}
