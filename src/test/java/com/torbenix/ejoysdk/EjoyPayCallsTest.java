package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EJOYPAY adapter through UNISDK_INIT, UNISDK_ASYNC_CALL and UNISDK_SYNC_CALL, with libeipsdk's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EjoyPayCallsTest {

    private static JSONObject pay(int cbid, String type, String args) throws Exception {
        LuaCall.async_call("UNISDK_ASYNC_CALL", cbid, "{\"channel\":\"EJOYPAY\",\"type\":\"" + type + "\"," + args + "}", null);
        return answer(cbid);
    }

    private static String payInit() {
        return LuaCall.sync_call("UNISDK_SYNC_CALL", "{\"channel\":\"EJOYPAY\",\"type\":\"SYNC_EJOYPAY_INT\"}", null);
    }

    private static boolean verified(int cbid, String content, String sign) throws Exception {
        return pay(cbid, "ASYNC_PAY_VERIFY_DATA", "\"content\":\"" + content + "\",\"sign\":\"" + sign + "\"")
                .getJSONObject("body").getBoolean("verify_sign_result");
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        LuaVm.start();
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        assertEquals(0, new JSONObject(LuaVm.await("UNISDK_EVENT", 5).data).getInt("code"));

        JSONObject launched = pay(1, "ASYNC_ALIPAY", "\"payInfo\":\"app_id=1&biz=x\",\"order_id\":\"o-1\"");
        assertEquals(0, launched.getInt("code"));
        JSONObject result = new JSONObject(LuaVm.await("UNISDK_EVENT", 3).data);
        assertEquals("o-1", result.getString("order_id"));
        assertEquals("6001", result.getString("resultStatus"));
        assertEquals("6001", result.getJSONObject("result_ext").getString("resultStatus"));
        assertEquals(7004104, pay(2, "ASYNC_ALIPAY", "\"order_id\":\"o-2\"").getInt("code"));
    }

    /** One test: the adapter is kept across the tests of a class, and an init that answered 0 is not run again. */
    @Test
    public void withoutKeyFileTheInitFailsThenSignedTextsVerifyAndChangedOnesAreRefused() throws Exception {
        LuaVm.start();
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        LuaVm.await("UNISDK_EVENT", 5);
        assertEquals("{\"code\":7004101}", payInit());
        assertEquals(7004106, pay(1, "ASYNC_PAY_SIGN_DATA", "\"content\":\"order=o-1\"").getInt("code"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Base64.Encoder b64 = Base64.getEncoder();
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "eipsdk_keys.txt").toPath(),
                b64.encodeToString(keys.getPrivate().getEncoded()) + "\n" + b64.encodeToString(keys.getPublic().getEncoded()) + "\n");
        assertEquals("{\"code\":0}", payInit());
        String a = pay(2, "ASYNC_PAY_SIGN_DATA", "\"content\":\"order=o-1\"").getJSONObject("body").getString("sign");
        String b = pay(3, "ASYNC_PAY_SIGN_DATA", "\"content\":\"order=o-2\"").getJSONObject("body").getString("sign");
        assertNotEquals(a, b);
        assertTrue(verified(4, "order=o-1", a));
        assertTrue(verified(5, "order=o-2", b));
        assertFalse(verified(6, "order=o-3", a));
        assertFalse(verified(7, "order=o-1", b));
        assertEquals(7004105, pay(8, "ASYNC_PAY_SIGN_DATA", "\"content\":\"\"").getInt("code"));
    }
}
