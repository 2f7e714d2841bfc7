package cn.uc.gamesdk.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.brivovia.SimpleDownloadCallback;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * FileDownload fetches a file served from loopback into the given folder and reports the saved path.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    private HttpServer mServer;
    private final byte[] mContent = new byte[150 * 1024];

    @Before
    public void setUp() throws Exception {
        AppContextHelper.initAppContext(RuntimeEnvironment.getApplication());
        cn.uc.gamesdk.utils.base.AppContextHelper.initAppContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Random(3).nextBytes(mContent);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/game.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, mContent.length);
            OutputStream out = exchange.getResponseBody();
            out.write(mContent);
            out.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void downloadsServedFileIntoFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        final String[] saved = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        FileDownload download = new FileDownload();
        download.setDownloadCallback(new SimpleDownloadCallback() {
            @Override
            public void onSuccess(long downloadId, String result) {
                saved[0] = result;
                done.countDown();
            }

            @Override
            public void onFail(long downloadId, int status) {
                saved[0] = "failed " + status;
                done.countDown();
            }
        });

        long id = download.start("http://127.0.0.1:" + mServer.getAddress().getPort() + "/game.apk",
                folder.getPath(), "game.apk");

        assertTrue(id >= 0);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        File file = new File(folder, "game.apk");
        assertEquals(file.getCanonicalPath(), new File(saved[0]).getCanonicalPath());
        assertArrayEquals(mContent, Files.readAllBytes(file.toPath()));
    }
}
