package cn.uc.gamesdk.log;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * The shell's init stats (InitLog, sent by LogRemote as log.collect.sdklog) are sealed with the vendor's key, so the
 * server stand-in refuses them: they stay in their stat file, and uploadLogFromFile sends the file again and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class InitLogTest {

    @Test
    public void refusedInitStatsStayInTheirFileAndAreSentAgain() throws Exception {
        SdkServer server = SdkServer.start().install(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(),
                "ucgamesdk/logs/log_shell/stat_64.log");

        // Start, loader loaded and (the device reports no free storage) failure.
        int before = sdklogsRefused(server);
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams(), false);
        await(() -> sdklogsRefused(server) >= before + 3 && new String(read(file)).split("\r\n").length >= 3);
        byte[] saved = read(file);
        int sent = sdklogsRefused(server);

        LogRemote.uploadLogFromFile();
        await(() -> sdklogsRefused(server) > sent);
        Thread.sleep(200);
        assertTrue(new String(read(file)).startsWith(new String(saved)));
    }

    private static int sdklogsRefused(SdkServer server) {
        return Collections.frequency(server.refused(), "log.collect.sdklog");
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
