package cn.uc.gamesdk.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.activity.ForResultActivity;
import cn.uc.gamesdk.lib.brivovia.SimpleDownloadCallback;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.Dispatcher;
import cn.uc.gamesdk.loader.commanders.core.CoreCommander;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * FileDownload fetches an APK served from loopback into the given folder, reporting progress and the saved path, or
 * the failure; a download a web page starts (WebBridge) ends in an install intent that hands the APK through the
 * app's file provider.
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
        // The APK comes in two halves 1.5 s apart, so the 1 s poll sees the download running.
        mServer.createContext("/game.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, mContent.length);
            OutputStream out = exchange.getResponseBody();
            out.write(mContent, 0, mContent.length / 2);
            out.flush();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(mContent, mContent.length / 2, mContent.length - mContent.length / 2);
            out.close();
        });
        mServer.createContext("/missing.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Starts a download and waits for its end: the saved path, or "failed CODE"; progress goes to the list. */
    private String download(String url, File folder, final List<Integer> progress) throws Exception {
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        FileDownload download = new FileDownload();
        download.setDownloadCallback(new SimpleDownloadCallback() {
            @Override
            public void onProgress(long downloadId, int percent) {
                progress.add(percent);
            }

            @Override
            public void onSuccess(long downloadId, String path) {
                result[0] = path;
                done.countDown();
            }

            @Override
            public void onFail(long downloadId, int status) {
                result[0] = "failed " + status;
                done.countDown();
            }
        });
        assertTrue(download.start(url, folder.getPath(), "game.apk") >= 0);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void downloadsServedFileIntoFolderWithProgress() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        List<Integer> progress = new ArrayList<Integer>();

        String saved = download(url("/game.apk"), folder, progress);

        File file = new File(folder, "game.apk");
        assertEquals(file.getCanonicalPath(), new File(saved).getCanonicalPath());
        assertArrayEquals(mContent, Files.readAllBytes(file.toPath()));
        assertTrue("progress while running: " + progress, progress.stream().anyMatch(p -> p > 0 && p < 100));
    }

    @Test
    public void httpErrorAndBadUrlFail() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        assertEquals("failed 300", download(url("/missing.apk"), folder, new ArrayList<Integer>()));
        assertEquals("failed -1", download("htp://127.0.0.1/game.apk", folder, new ArrayList<Integer>()));
    }

    @Test
    public void pageDownloadEndsInInstallIntentThroughFileProvider() throws Exception {
        // What the SDK's init sets up before its pages open: the server setting, the loader (Dispatcher) and the core.
        cn.uc.gamesdk.AppContextHelper.init(RuntimeEnvironment.getApplication());
        SdkServer.start().install(RuntimeEnvironment.getApplication());
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        BundleApp.getInstance().init(RuntimeEnvironment.getApplication());
        CoreCommander.instance().initCore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebBridge bridge = new WebBridge(activity);
        bridge.initWebUI(url("/page.html"));
        WebView webView = null;
        ViewGroup root = bridge.getRootLayout();
        for (int i = 0; i < root.getChildCount(); i++) {
            webView = root.getChildAt(i) instanceof WebView ? (WebView) root.getChildAt(i) : webView;
        }

        shadowOf(webView).getDownloadListener().onDownloadStart(url("/game.apk"), "", "",
                "application/vnd.android.package-archive", mContent.length);

        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no install started", started);
        assertEquals(ForResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
        Uri apk = started.getData();
        assertEquals("content", apk.getScheme());
        assertEquals("com.Selberix.lxqw.ejoysdk.fileprovider", apk.getAuthority());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider serves the downloaded APK under that uri.
        try (Cursor file = activity.getContentResolver().query(apk, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(mContent.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
