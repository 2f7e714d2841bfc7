package cn.uc.gamesdk.log.api;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.loader.Dispatcher;
import cn.uc.gamesdk.log.manipulate.UCStat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import sdkserver.SdkServer;

/**
 * The SDK's stat pipeline as the loader (Dispatcher) sets it up: committed items wait in the memory cache, are
 * flushed into the SQLite store and sent in batches by AcLogReport to log.collect.commonlog on the server stand-in;
 * rows leave the store only after a successful upload. The test flushes and sends as the aclog timers do.
 */
@RunWith(RobolectricTestRunner.class)
public class AcLogPipelineTest {

    @Test
    public void statsReachTheServerAndStayStoredWhileUploadsFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cn.uc.gamesdk.AppContextHelper.init(app);
        SdkServer server = SdkServer.start().install(app);
        int from = server.logs().size();
        Dispatcher.createInstance(app);
        // No retries through other addresses while the stand-in is down.
        SDKHttpRequest.setNetworkRetryHandler(null);

        AccountWaLog.statLoginBegin();
        UCStat.newStat(new HashMap<String, String>(Map.of("mark", "first")), null);
        sendUntil(() -> received(server, from).contains("mark=first") && stored().isEmpty());

        String loginBegin = line(received(server, from), "ac_action=action_login_begin");
        assertTrue(loginBegin, loginBegin.contains("ac_type=ANAL_STAT`") && loginBegin.contains("androidVersion="));
        String newStat = line(received(server, from), "mark=first");
        assertTrue(newStat, newStat.contains("ac_type=NEW_STAT") && newStat.endsWith("imsi=") && !newStat.contains("gameId="));

        server.stop();
        UCStat.newStat(new HashMap<String, String>(Map.of("mark", "second")), null);
        sendUntil(() -> ShadowLog.getLogsForTag("aclog").stream()
                .anyMatch(log -> log.throwable != null && "日志即时上传失败".equals(log.throwable.getMessage())));
        assertTrue("kept after the failed upload", stored().toString().contains("second"));

        SdkServer.start();
        sendUntil(() -> received(server, from).contains("mark=second") && stored().isEmpty());
    }

    /** Flushes and sends (all priorities) as the timers do, until the condition holds. */
    private static void sendUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            AcLogHelper.triggerPersist();
            AcLogHelper.upload(1);
            for (int wait = 0; wait < 10 && !condition.getAsBoolean(); wait++) {
                Thread.sleep(100);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The received line that holds the text. */
    private static String line(String lines, String text) {
        String head = lines.substring(0, lines.indexOf(text));
        String line = lines.substring(head.lastIndexOf('\n') + 1);
        return line.substring(0, line.indexOf("\r\n"));
    }

    /** The stored rows' contents. */
    private static Collection<String> stored() {
        return AcLogHelper.getAcLogPersist().fetch(System.currentTimeMillis(), 1, 100).values();
    }

    /** The lines of the commonlog uploads the stand-in took since the given count. */
    private static String received(SdkServer server, int from) {
        StringBuilder lines = new StringBuilder();
        List<JSONObject> logs = server.logs();
        for (JSONObject log : logs.subList(from, logs.size())) {
            if ("log.collect.commonlog".equals(log.optString("service"))) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(
                        Base64.getDecoder().decode(log.optString("content"))))) {
                    lines.append(new String(in.readAllBytes(), "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return lines.toString();
    }
}
