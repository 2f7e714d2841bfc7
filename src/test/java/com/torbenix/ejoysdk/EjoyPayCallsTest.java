package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.answer;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EJOYPAY adapter through UNISDK_INIT, UNISDK_ASYNC_CALL and UNISDK_SYNC_CALL, without libeipsdk. */
@RunWith(RobolectricTestRunner.class)
public class EjoyPayCallsTest {

    private static JSONObject pay(int cbid, String type, String args) throws Exception {
        LuaCall.async_call("UNISDK_ASYNC_CALL", cbid, "{\"channel\":\"EJOYPAY\",\"type\":\"" + type + "\"," + args + "}", null);
        return answer(cbid);
    }

    @Test
    public void alipayAnswersUnpaidAndTheKeylessCallsTheirCodes() throws Exception {
        LuaVm.start();
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        assertEquals(0, new JSONObject(LuaVm.await("UNISDK_EVENT", 5).data).getInt("code"));

        JSONObject launched = pay(1, "ASYNC_ALIPAY", "\"payInfo\":\"app_id=1&biz=x\",\"order_id\":\"o-1\"");
        assertEquals(0, launched.getInt("code"));
        JSONObject result = new JSONObject(LuaVm.await("UNISDK_EVENT", 3).data);
        assertEquals("o-1", result.getString("order_id"));
        assertEquals("6001", result.getString("resultStatus"));
        assertEquals(7004104, pay(2, "ASYNC_ALIPAY", "\"order_id\":\"o-2\"").getInt("code"));

        assertEquals("{\"code\":7004000}", LuaCall.sync_call("UNISDK_SYNC_CALL",
                "{\"channel\":\"EJOYPAY\",\"type\":\"SYNC_EJOYPAY_INT\"}", null));
        assertEquals(7004106, pay(3, "ASYNC_PAY_SIGN_DATA", "\"content\":\"order=o-1\"").getInt("code"));
        assertEquals(7004107, pay(4, "ASYNC_PAY_VERIFY_DATA", "\"content\":\"order=o-1\",\"sign\":\"c2ln\"").getInt("code"));
        assertEquals(7004105, pay(5, "ASYNC_PAY_VERIFY_DATA", "\"content\":\"order=o-1\"").getInt("code"));
    }
}
