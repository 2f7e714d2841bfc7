package cn.uc.gamesdk.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.network.params.RequestParams;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A request sealed by SdkHttpWorker (AES body, AES key and IV under the server's RSA public key) is opened by a
 * loopback server holding the private key, which seals its answer with the same AES key; the worker unseals it.
 * An unreadable answer is retried once and then gives the no-response error.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHttpWorkerTest {
    private HttpServer mServer;
    private KeyPair mKeys;
    private String mUrl;
    private boolean mGarbage;
    private final AtomicInteger mHits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppContextHelper.initAppContext(RuntimeEnvironment.getApplication());
        cn.uc.gamesdk.utils.base.AppContextHelper.initAppContext(RuntimeEnvironment.getApplication());
        PersistedObjs.getInstance().putBoolean("init_succ", true);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        mKeys = gen.generateKeyPair();
        assertTrue(RSACipher.getInstance().updatePublicKey(
                "7|" + Base64.encodeToString(mKeys.getPublic().getEncoded(), Base64.NO_WRAP)));

        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mHits.incrementAndGet();
            byte[] reply;
            try {
                reply = (mGarbage ? "<html>portal</html>" : answer(readAll(exchange.getRequestBody()))).getBytes("utf-8");
            } catch (Exception e) {
                reply = e.toString().getBytes();
            }
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /** The server side: open {v,k,i,d}, read the service from the request, answer {c,d} sealed with the same key. */
    private String answer(byte[] body) throws Exception {
        JSONObject req = new JSONObject(new String(body, "utf-8"));
        assertEquals(7, req.getInt("v"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, mKeys.getPrivate());
        byte[] key = rsa.doFinal(Base64.decode(req.getString("k"), Base64.DEFAULT));
        byte[] iv = rsa.doFinal(Base64.decode(req.getString("i"), Base64.DEFAULT));
        JSONObject plain = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, key, iv,
                Base64.decode(req.getString("d"), Base64.DEFAULT)), "utf-8"));
        JSONObject data = new JSONObject().put("service", plain.getString("service"))
                .put("name", plain.getJSONObject("data").getString("name"));
        String reply = new JSONObject().put("state", new JSONObject().put("code", 1).put("msg", "ok"))
                .put("data", data).toString();
        return new JSONObject().put("c", 1).put("d",
                Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv, reply.getBytes("utf-8")), Base64.NO_WRAP)).toString();
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static IJSONObject params() {
        return () -> {
            try {
                return new JSONObject().put("name", "player1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @Test
    public void sealedRequestGetsUnsealedReply() throws Exception {
        SdkResponse response = SdkHttpWorker.syncPost(mUrl, "test.echo", params(), "1.0");

        assertTrue(response.getMsg(), response.isSuccess());
        assertEquals("test.echo", response.getDataJson().getString("service"));
        assertEquals("player1", response.getDataJson().getString("name"));
    }

    @Test
    public void unreadableReplyIsRetriedOnceThenGivesNoResponse() {
        mGarbage = true;

        SdkResponse response = SdkHttpWorker.syncPost(mUrl, "test.echo", params(), "1.0");

        assertFalse(response.isSuccess());
        assertEquals(SdkResponse.NO_RESPONSE, response.getCode());
        assertEquals(2, mHits.get());
    }

    @Test
    public void oneWorkerServesASecondRequest() {
        SdkHttpWorker worker = new SdkHttpWorker();
        RequestParams request = new RequestParams("test.echo", "1.0");
        request.setData(params());

        worker.syncPostInternal(mUrl, request.toString(), "test.echo");
        SdkResponse response = worker.syncPostInternal(mUrl, request.toString(), "test.echo");

        assertTrue(response.getMsg(), response.isSuccess());
        assertEquals(2, mHits.get());
    }

    @Test
    public void unreadableReplyToInitRequestBeforeInitGivesNoResponse() {
        mGarbage = true;
        PersistedObjs.getInstance().putBoolean("init_succ", false);

        SdkResponse response = SdkHttpWorker.syncPost(mUrl, "system.config.check", params(), "1.0");

        assertEquals(SdkResponse.NO_RESPONSE, response.getCode());
    }
}
