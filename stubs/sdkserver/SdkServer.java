/*
 * Stand-in for the game SDK vendor's server (not rebuilt here): a small HTTP server on loopback that answers the
 * services the SDK calls. A request sealed the way lib.network.SdkHttpWorker seals it ({v, k, i, d}: the body
 * AES/CBC-encrypted, key and IV RSA-encrypted with the server's public key) is opened with the private key of this
 * server's own key pair and answered {c:1, d} sealed with the same AES key; a request sealed with a key it doesn't
 * hold gets {c:-1} (the protocol's "server could not decrypt"). A plain JSON request (lib.network.ok.SDKHttpRequest)
 * gets a plain answer. The service is the body's "service", else the last path segment of the URL. Answers come
 * from what the request carries and from per-user state kept in memory: accounts, sids and service tickets, SMS
 * codes sent, QR codes (orders and sign-in) and the logs received. Its system config names itself as the route and
 * adds the entries given with putConfig. It is no HTTP DNS server: httpdns.request gets 404.
 * install(Context) points the app at it: the route setting <dataDir>/ucgamesdk/config/route.json (read by
 * network.config.FileRoute) names this server for every service prefix, and RSACipher gets its public key.
 */
package sdkserver;

import android.content.Context;

import cn.uc.gamesdk.lib.security.cipher.RSACipher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkServer {
    /** Every service prefix the SDK and the shell call; route.json sends them all here. */
    static final String[] PREFIXES = {"account", "auth", "guest", "ucid", "ngaccount", "user", "system", "si", "collect",
            "log", "pay", "order", "paycenter", "device", "game", "feature", "mcs", "client", "msg", "res", "rescond",
            "pack", "tc", "host", "proxy", "gather", "update", "opentest", "ali", "uc4399", "vip", "bbs", "httpdns"};
    static final int KEY_VER = 7;
    static final int SID_TIMEOUT = 1800;
    /** Version of the system config: a client that already holds it gets an empty clientConfig. */
    static final long CONFIG_TIME = 1700000000000L;

    private static SdkServer sServer;

    private final KeyPair mKeys;
    private HttpServer mHttp;
    private int mPort;
    private final Random mRandom = new Random();
    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    private final Map<String, Account> mSids = new ConcurrentHashMap<>();
    private final Map<String, Account> mTickets = new ConcurrentHashMap<>();
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mQrCodes = new ConcurrentHashMap<>();
    private final List<JSONObject> mLogs = new CopyOnWriteArrayList<>();
    private final Map<String, Object> mConfig = new ConcurrentHashMap<>();

    /** One user: a phone account, a name/password account or a guest. */
    public static final class Account {
        public final String ucid;
        public String mobile;
        public final String areaCode;
        String password;
        /** Real-name verified (the real-name strategy answers from it). */
        public boolean realName;

        Account(String ucid, String mobile, String areaCode) {
            this.ucid = ucid;
            this.mobile = mobile;
            this.areaCode = areaCode;
        }
    }

    private SdkServer() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        mKeys = gen.generateKeyPair();
    }

    /** Starts the stand-in (once per process; again on the same port after stop) and returns it. */
    public static synchronized SdkServer start() {
        try {
            if (sServer == null) {
                sServer = new SdkServer();
            }
            if (sServer.mHttp == null) {
                sServer.listen();
            }
            return sServer;
        } catch (Exception e) {
            throw new IllegalStateException("sdk server stand-in: " + e, e);
        }
    }

    private void listen() throws Exception {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
        mPort = mHttp.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mHttp = null;
        }
    }

    /** Base address of the services, e.g. http://127.0.0.1:PORT/ng/client/. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mPort + "/ng/client/";
    }

    /** The public key as RSACipher takes it: "ver|Base64 X.509". */
    public String publicKey() {
        return KEY_VER + "|" + Base64.getEncoder().encodeToString(mKeys.getPublic().getEncoded());
    }

    /** Points the app at this server: the route setting and RSACipher's public key. */
    public SdkServer install(Context context) {
        try {
            JSONArray route = new JSONArray().put(new JSONObject().put("type", "prefix")
                    .put("scope", new JSONArray(PREFIXES)).put("url", url()));
            File file = new File(context.getFilesDir().getParent(), "ucgamesdk/config/route.json");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new JSONObject().put("route", route).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        RSACipher.getInstance().updatePublicKey(publicKey());
        return this;
    }

    /** An entry the system config sync hands out in clientConfig (SystemConfig key and value). */
    public SdkServer putConfig(String key, Object value) {
        mConfig.put(key, value);
        return this;
    }

    /** A registered user who signs in with mobile and password. */
    public Account addAccount(String mobile, String password) {
        Account a = phoneAccount(mobile, "86");
        a.password = password;
        return a;
    }

    /** The last SMS code sent to the mobile (what the user reads on the phone), or null. */
    public String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    /** A QR code text for a pay order the user scans: type=order; its detail is the order given. */
    public String qrOrder(JSONObject orderInfo, JSONObject roleInfo) throws Exception {
        String uuid = newId("qr");
        mQrCodes.put(uuid, new JSONObject().put("type", "order").put("orderInfo", orderInfo).put("roleInfo", roleInfo));
        return url() + "qrcode?type=order&platform=android&uuid=" + uuid;
    }

    /** A QR code text for signing in on another screen: type=auth. */
    public String qrAuth() throws Exception {
        String uuid = newId("qr");
        mQrCodes.put(uuid, new JSONObject().put("type", "auth"));
        return url() + "qrcode?type=auth&uuid=" + uuid;
    }

    /** The account a QR sign-in code was confirmed with, or null. */
    public String qrAuthorizedBy(String qrText) {
        JSONObject qr = mQrCodes.get(qrText.substring(qrText.lastIndexOf('=') + 1));
        return qr == null ? null : qr.optString("ucid", null);
    }

    /** The log uploads received, each {service, logType, content}. */
    public List<JSONObject> logs() {
        return new ArrayList<>(mLogs);
    }

    // Stats: the services of the sealed requests it refused, e.g. the shell's init stats sealed with
    // the vendor's key, in the order they came.
    private final List<String> mRefused = new CopyOnWriteArrayList<>();

    public List<String> refused() {
        return new ArrayList<>(mRefused);
    }

    /** The account a sid was given to (and not refreshed away), or null. */
    public Account accountOfSid(String sid) {
        return sid == null ? null : mSids.get(sid);
    }

    private void handle(HttpExchange ex) {
        String reply;
        if (ex.getRequestURI().getPath().endsWith("/httpdns.request")) {
            send(ex, 404, "");
            return;
        }
        try {
            JSONObject in = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            String service = path.substring(path.lastIndexOf('/') + 1);
            if (in.has("k") && in.has("i") && in.has("d")) {
                byte[] key;
                byte[] iv;
                JSONObject req;
                try {
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.DECRYPT_MODE, mKeys.getPrivate());
                    key = rsa.doFinal(decode(in.getString("k")));
                    iv = rsa.doFinal(decode(in.getString("i")));
                    req = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, key, iv, decode(in.getString("d"))),
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    mRefused.add(service);
                    send(ex, 200, new JSONObject().put("c", -1).put("d", "").toString());
                    return;
                }
                String answer = answer(req.optString("service", service), req).toString();
                reply = new JSONObject().put("c", 1).put("d", Base64.getEncoder().encodeToString(
                        aes(Cipher.ENCRYPT_MODE, key, iv, answer.getBytes(StandardCharsets.UTF_8)))).toString();
            } else {
                reply = answer(in.optString("service", service), in).toString();
            }
        } catch (Exception e) {
            reply = "{\"state\":{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}}";
        }
        send(ex, 200, reply);
    }

    private static void send(HttpExchange ex, int status, String reply) {
        try {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    /** {id, state{code, msg}, data} for one service request. */
    JSONObject answer(String service, JSONObject req) throws Exception {
        JSONObject data = req.optJSONObject("data") != null ? req.optJSONObject("data") : new JSONObject();
        JSONObject out = new JSONObject();
        Object result;
        switch (service) {
            case "system.config.check":
                result = systemConfig(req, data);
                break;
            case "auth.captcha.sendSmsCodeForLogin":
                result = sendSmsCode(data);
                break;
            case "account.loginWithSmsCode":
                result = smsLogin(data);
                break;
            case "account.loginByPassword":
                result = passwordLogin(data);
                break;
            case "guest.authWithSmsCode4GuestV2":
                result = guestBindPhone(data);
                break;
            case "account.status.check":
                Account checked = mAccounts.get(data.optString("loginName"));
                int isNew = checked == null ? 1 : 0;
                result = new JSONObject().put("newPlatformUser", isNew).put("newGameUser", isNew)
                        .put("hasPassword", checked != null && checked.password != null ? 1 : 0);
                break;
            case "account.password.init":
                Account owner = mTickets.get(data.optString("serviceTicket"));
                String password = openPassword(data.optString("password"));
                if (owner != null && password != null) {
                    owner.password = password;
                }
                result = owner == null ? fail(139, "登录信息已失效，请重新登录")
                        : password == null ? fail(10, "密码格式不正确") : new JSONObject();
                break;
            case "guest.guestLoginV2":
                result = guestLogin(data);
                break;
            case "account.loginWithServiceTicket":
                Account byTicket = mTickets.get(data.optString("serviceTicket"));
                result = byTicket == null ? fail(139, "登录信息已失效，请重新登录") : login(byTicket, false);
                break;
            case "account.getThirdPartyFastLoginAuthInfo":
                result = thirdPartyAuthInfo(data);
                break;
            case "account.refreshLogin":
                result = refreshLogin(data);
                break;
            case "account.qrcode.login":
                result = qrCode(data, "auth");
                break;
            case "order.qrcode.queryDetail":
                result = qrCode(data, "order");
                break;
            case "collect.getNgRealNameStrategy":
                result = realNameStrategy(data);
                break;
            case "log.collect.commonlog":
            case "log.collect.sdklog":
                mLogs.add(new JSONObject().put("service", service).put("logType", data.optInt("logType"))
                        .put("content", data.opt("content")));
                result = new JSONObject();
                break;
            default:
                result = fail(404, "unknown service " + service);
        }
        if (result instanceof Failure) {
            out.put("state", new JSONObject().put("code", ((Failure) result).code).put("msg", ((Failure) result).msg));
            out.put("data", new JSONObject());
        } else {
            out.put("state", new JSONObject().put("code", 1).put("msg", "ok"));
            out.put("data", result);
        }
        return out.put("id", req.optLong("id", System.currentTimeMillis()));
    }

    private JSONObject systemConfig(JSONObject req, JSONObject data) throws Exception {
        JSONObject client = req.optJSONObject("client") != null ? req.optJSONObject("client") : new JSONObject();
        JSONObject game = req.optJSONObject("game") != null ? req.optJSONObject("game") : new JSONObject();
        String si = client.optString("si");
        JSONObject config = new JSONObject();
        if (data.optLong("configCheckTime") != CONFIG_TIME) {
            config.put("gameId", game.optInt("gameId"))
                    .put("httpTimeout", new JSONObject().put("normal", 10000).put("proxy", 30000))
                    .put("netMapping", new JSONObject())
                    .put("urlAppendParams", new JSONObject())
                    .put("urlPostParams", new JSONObject())
                    .put("deviceVerifySwitch", 0)
                    .put("route", new JSONObject().put("items", new JSONArray().put(new JSONObject()
                            .put("type", "prefix").put("scopes", new JSONArray(PREFIXES)).put("url", url()))));
            for (String key : mConfig.keySet()) {
                config.put(key, mConfig.get(key));
            }
        }
        return new JSONObject().put("si", si.isEmpty() ? newId("si") : si).put("configCheckTime", CONFIG_TIME)
                .put("clientIdentity", newId("cid")).put("clientConfig", config).put("commonConfig", new JSONObject());
    }

    private Object sendSmsCode(JSONObject data) {
        String mobile = data.optString("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(10, "手机号码格式不正确");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(mobile, code);
        return new JSONObject();
    }

    /** A failure when the SMS code isn't the one last sent to the mobile; else null, and the code is used up. */
    private Failure wrongSmsCode(JSONObject data) {
        String code = mSmsCodes.get(data.optString("mobile"));
        if (code == null || !code.equals(data.optString("smsCode"))) {
            return fail(137, "验证码错误，请重新输入");
        }
        mSmsCodes.remove(data.optString("mobile"));
        return null;
    }

    private Object smsLogin(JSONObject data) throws Exception {
        String mobile = data.optString("mobile");
        Failure wrong = wrongSmsCode(data);
        if (wrong != null) {
            return wrong;
        }
        boolean isNew = !mAccounts.containsKey(mobile);
        return login(phoneAccount(mobile, data.optString("areaCode", "86")), isNew);
    }

    private Object passwordLogin(JSONObject data) throws Exception {
        Account a = mAccounts.get(data.optString("name"));
        String password = data.optString("password");
        if (data.optInt("encrypt") == 1) {
            password = openPassword(password);
        }
        if (a == null || a.password == null || !a.password.equals(password)) {
            return fail(101, "账号或密码错误");
        }
        return login(a, false);
    }

    /** SecurityCtrl's form: "ver|Base64(RSA(imeiCode|random|password))". */
    private String openPassword(String sealed) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, mKeys.getPrivate());
            String plain = new String(rsa.doFinal(decode(sealed.substring(sealed.indexOf('|') + 1))),
                    StandardCharsets.UTF_8);
            return plain.split("\\|", 3)[2];
        } catch (Exception e) {
            return null;
        }
    }

    private Object guestLogin(JSONObject data) throws Exception {
        String guestId = data.optString("guestId");
        if (guestId.isEmpty()) {
            return fail(10, "游客ID为空");
        }
        Account a = mAccounts.get("guest:" + guestId);
        boolean isNew = a == null;
        if (isNew) {
            a = new Account(newId("u"), "", "");
            mAccounts.put("guest:" + guestId, a);
        }
        return login(a, isNew);
    }

    /** Binds the signed-in guest to the mobile the SMS code was sent to; the guest account then is that phone's. */
    private Object guestBindPhone(JSONObject data) throws Exception {
        Account guest = mSids.get(data.optString("token"));
        String mobile = data.optString("mobile");
        if (guest == null || guest != mAccounts.get("guest:" + data.optString("guestId"))) {
            return fail(11, "未登录或登录已失效");
        }
        Failure wrong = wrongSmsCode(data);
        if (wrong != null) {
            return wrong;
        }
        if (mAccounts.containsKey(mobile)) {
            return fail(150, "该手机号已绑定其他账号");
        }
        guest.mobile = mobile;
        mAccounts.put(mobile, guest);
        return login(guest, false);
    }

    // ---- Third-party sign-in and session expiry (login helper) ----

    /** The account's session ends on the server: its sids stop working, and with tickets its service tickets too. */
    public void expire(Account a, boolean tickets) {
        mSids.values().removeIf(x -> x == a);
        if (tickets) {
            mTickets.values().removeIf(x -> x == a);
        }
    }

    /** The signed request the Alipay auth SDK takes ("zfb"); the sign-in itself happens in that SDK. */
    private Object thirdPartyAuthInfo(JSONObject data) throws Exception {
        if (!"zfb".equals(data.optString("thirdPartyName"))) {
            return fail(10, "不支持的第三方登录");
        }
        return new JSONObject().put("authInfo", "apiname=com.alipay.account.auth&app_id=stand-in&target_id=" + newId("t"));
    }

    private Object refreshLogin(JSONObject data) throws Exception {
        Account a = mSids.remove(data.optString("token"));
        if (a == null) {
            return fail(11, "未登录或登录已失效");
        }
        String sid = newId("sid");
        mSids.put(sid, a);
        return new JSONObject().put("ucid", a.ucid).put("token", sid).put("timeout", SID_TIMEOUT);
    }

    private Object qrCode(JSONObject data, String type) throws Exception {
        Account a = mSids.get(data.optString("token"));
        if (a == null) {
            return fail(11, "未登录或登录已失效");
        }
        JSONObject qr = mQrCodes.get(data.optString("uuid"));
        if (qr == null || !type.equals(qr.optString("type")) || qr.has("ucid")) {
            return fail(195, "二维码已失效，请刷新后重试");
        }
        if (type.equals("auth")) {
            qr.put("ucid", a.ucid);
            return new JSONObject();
        }
        return new JSONObject().put("orderInfo", qr.getJSONObject("orderInfo")).put("roleInfo", qr.opt("roleInfo"));
    }

    private Object realNameStrategy(JSONObject data) throws Exception {
        Account a = mSids.get(data.optString("token"));
        if (a == null) {
            return fail(11, "未登录或登录已失效");
        }
        return new JSONObject().put("isRealName", a.realName).put("age", a.realName ? 30 : 0)
                .put("isMinor", false).put("adultType", a.realName ? 1 : 0)
                // 2: verification needed (may be dismissed) until the user is verified, then 3: none needed.
                .put("strategy", a.realName ? 3 : 2).put("payStrategy", a.realName ? 3 : 2).put("ucid", a.ucid);
    }

    private Account phoneAccount(String mobile, String areaCode) {
        return mAccounts.computeIfAbsent(mobile, m -> new Account(newId("u"), m, areaCode));
    }

    /** A new sid and service ticket for the account, and the login reply (account.response.LoginResponse). */
    private JSONObject login(Account a, boolean isNew) throws Exception {
        String sid = newId("sid");
        String ticket = newId("st");
        mSids.put(sid, a);
        mTickets.put(ticket, a);
        return new JSONObject().put("ucid", a.ucid).put("accountId", a.ucid).put("token", sid)
                .put("serviceTicket", ticket).put("clusterCode", "1").put("timeout", SID_TIMEOUT)
                .put("nickName", a.mobile.isEmpty() ? a.ucid : a.mobile).put("mobile", a.mobile)
                .put("areaCode", a.areaCode).put("isNewAccount", isNew ? 1 : 0)
                .put("openTestGame", new JSONObject().put("status", "A"));
    }

    private String newId(String prefix) {
        return prefix + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
    }

    private static final class Failure {
        final int code;
        final String msg;

        Failure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private static Failure fail(int code, String msg) {
        return new Failure(code, msg);
    }

    private static byte[] decode(String b64) {
        return Base64.getMimeDecoder().decode(b64);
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
}
