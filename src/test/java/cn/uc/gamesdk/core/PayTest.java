package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String ORDER = "{\"amount\":600,\"payProductName\":\"gem\",\"payProductID\":\"p1\"}";

    @Test
    public void payReachesThePaySdkWhichAnswersUnpaid() throws Exception {
        Game game = new Game().login("13800000011");
        JSONObject result = Game.event(game.lua("UNISDK_PAY", ORDER), 3);
        assertEquals(1, result.getInt("code"));
        assertEquals("o1", result.getString("cpOrderId"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("unpaid"));
    }
}
