package cn.ralvidor.ejoya.net;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ejoygame.library.stat.log.NGLog;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Calls the third-party tracking URLs the server gives for an ad event, off the UI thread.
 */
public class ThirdLinkRequester {

    private static final NGLog L = NGLog.createNGLog(ThirdLinkRequester.class.getName());

    public static void sendGETRequest(NGAProperties properties, final AdEvent adEvent, List<String> urls) {
        for (final String url : urls) {
            AsyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        L.d("feedback " + adEvent.getType() + " >> " + conn.getResponseCode());
                        conn.disconnect();
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            });
        }
    }
}
