package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.answer;
import static com.torbenix.ejoysdk.LuaVm.async;
import static com.torbenix.ejoysdk.LuaVm.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HTTP_GET/POST/HEADERS, downloads to a file, HTTP_UPDATE_CONFIG and HTTP_ADD_CERT against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallsTest {
    private static final byte[] FILE = new byte[4096];
    private HttpServer server;

    /** /echo answers "METHOD:X-A header:body"; /file the 4 KiB file; anything else 404 "nope". */
    private String serve(HttpServer s) throws Exception {
        server = s;
        s.createContext("/", x -> {
            byte[] body = x.getRequestURI().getPath().equals("/file") ? FILE
                    : x.getRequestURI().getPath().equals("/echo") ? (x.getRequestMethod() + ":"
                    + x.getRequestHeaders().getFirst("X-A") + ":" + new String(x.getRequestBody().readAllBytes())).getBytes()
                    : "nope".getBytes();
            x.getResponseHeaders().add("X-Server", "loopback");
            x.sendResponseHeaders(body == FILE || body[0] != 'n' ? 200 : 404, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        s.start();
        return (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + s.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void requestsReachTheServerAndFailuresComeBackAsStatus() throws Exception {
        LuaVm.start();
        String url = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        LuaCall.async_call("HTTP_GET", 1, "{\"url\":\"" + url + "/echo\",\"params\":{\"headers\":{\"X-A\":\"a\"}}}", null);
        EjoySDK.LuaCallbackAction get = await("ASYNC_CALL", 1);
        assertEquals(200, new JSONObject(get.data).getInt("status"));
        assertEquals("GET:a:", new String(get.chunk));
        for (boolean urlConnection : new boolean[] {false, true}) {
            LuaCall.async_call("HTTP_POST", 2, "{\"url\":\"" + url + "/echo\",\"params\":{\"use_url_connection\":"
                    + urlConnection + ",\"Content-Type\":\"text/plain\"}}", "body".getBytes());
            assertEquals("POST:null:body", new String(await("ASYNC_CALL", 2).chunk));
        }
        JSONObject headers = async("HTTP_HEADERS", 3, "{\"url\":\"" + url + "/echo\",\"params\":{}}");
        assertEquals(200, headers.getInt("status"));
        assertEquals("loopback", headers.getJSONObject("headers").optString("X-server"));

        LuaCall.async_call("HTTP_GET", 4, "{\"url\":\"" + url + "/other\"}", null);
        EjoySDK.LuaCallbackAction missing = await("ASYNC_CALL", 4);
        assertEquals(404, new JSONObject(missing.data).getInt("status"));
        assertEquals("nope", new String(missing.chunk));
        server.stop(0);
        assertEquals(-1005, async("HTTP_GET", 5, "{\"url\":\"" + url + "/echo\"}").getInt("status"));
        assertEquals(-1005, async("HTTP_HEADERS", 6, "{\"url\":\"" + url + "/echo\",\"params\":{}}").getInt("status"));
    }

    @Test
    public void downloadsReportProgressAndCheckTheMd5() throws Exception {
        Arrays.fill(FILE, (byte) 7);
        File dir = LuaVm.start().getCacheDir();
        String url = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)) + "/file";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(FILE)));
        LuaCall.invoke("HTTP_UPDATE_CONFIG", "{\"read_buffer_size_bytes\":1024,\"limit_speed\":4,\"limit_interval\":0.25}", null);
        File file = new File(dir, "dl/a.bin");
        long start = System.currentTimeMillis();
        JSONObject done = async("HTTP_GET", 1, "{\"url\":\"" + url + "\",\"params\":{\"file\":\"" + file + "\",\"checksum\":\"" + md5 + "\"}}");
        long took = System.currentTimeMillis() - start;
        LuaCall.invoke("HTTP_UPDATE_CONFIG", "{\"read_buffer_size_bytes\":16384,\"limit_speed\":0}", null);
        assertTrue(took >= 600);
        assertEquals(200, done.getInt("status"));
        assertTrue(Arrays.equals(FILE, Files.readAllBytes(file.toPath())));
        long received = 0;
        for (JSONObject p; (p = new JSONObject(await("HTTP_EVENT", 1).data)).getLong("received") >= 0; ) {
            assertTrue(p.getLong("received") - received <= 1024);
            received = p.getLong("received");
            assertEquals(4096, p.getLong("total"));
        }
        assertEquals(4096, received);

        assertEquals(EjoyConst.EjoysdkErrorCodes.ERROR_FILE_MD5_MISMATCH, async("HTTP_GET", 2, "{\"url\":\"" + url
                + "\",\"params\":{\"file\":\"" + file + "\",\"checksum\":\"0\"}}").getInt("status"));
        JSONObject refused = async("HTTP_GET", 3, "{\"url\":\"" + url + "\",\"params\":{\"file\":\"" + file + "/x.bin\"}}");
        assertEquals("FILE_ERROR", refused.getString("message"));
        assertEquals(-1, new JSONObject(await("HTTP_EVENT", 3).data).getInt("received"));
    }

    @Test
    public void addedCertsAreTrustedOnEveryPath() throws Exception {
        LuaVm.start();
        File dir = Files.createTempDirectory("cert").toFile();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-alias", "s", "-storetype", "PKCS12", "-keystore",
                dir + "/ks", "-storepass", "secret").inheritIO().start().waitFor();
        new ProcessBuilder(keytool, "-exportcert", "-alias", "s", "-keystore", dir + "/ks", "-storepass", "secret",
                "-file", dir + "/cert").inheritIO().start().waitFor();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(dir + "/ks"), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        String url = serve(https) + "/echo";
        String viaUrlConnection = "{\"url\":\"" + url + "\",\"params\":{\"use_url_connection\":true}}";
        byte[] cert = Files.readAllBytes(new File(dir, "cert").toPath());

        assertEquals(-1001, async("HTTP_GET", 1, viaUrlConnection).getInt("status"));
        LuaCall.async_call("HTTP_ADD_CERT", 2, "{\"name\":\"own\"}", "not a cert".getBytes());
        assertFalse(answer(2).getBoolean("succ"));
        LuaCall.async_call("HTTP_ADD_CERT", 3, "{\"name\":\"own\"}", cert);
        assertTrue(answer(3).getBoolean("succ"));
        assertEquals(200, async("HTTP_GET", 4, viaUrlConnection).getInt("status"));
        assertEquals(200, async("HTTP_GET", 5, "{\"url\":\"" + url + "\"}").getInt("status"));
        assertEquals(200, async("HTTP_HEADERS", 6, "{\"url\":\"" + url + "\",\"params\":{}}").getInt("status"));
        LuaCall.async_call("HTTP_ADD_CERT", 7, "{\"name\":\"own\"}", cert);
        assertTrue(answer(7).getBoolean("succ"));
    }
}
