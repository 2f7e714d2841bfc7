package com.torbenix.unisdk;

import static org.junit.Assert.assertTrue;

import com.Selberix.lxqw.GameStart;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    @Test
    public void unisdkInitReachesTheChannelSdkAndAnswersLua() {
        // Without free storage the SDK's init fails inside UCGameSdk.initSdk; the failure comes back to Lua.
        List<String> out = GameStart.run(List.of("lua invoke UNISDK_INIT {\"params\":{}}"));
        assertTrue(out.contains("lua <- UNISDK_EVENT 5 {\"code\":0,\"channel\":\"EJOYPAY\"}"));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("lua <- UNISDK_EVENT 5 {")
                && l.contains("\"code\":1") && l.contains("\"channel\":\"LINGXI\"")));
    }

    @Test
    public void loginAfterAFailedInitAnswersLua() {
        // The game may still offer login after the channel's init failed; the SDK refuses it and Lua hears so.
        List<String> out = GameStart.run(List.of("lua invoke UNISDK_INIT {\"params\":{}}",
                "lua invoke UNISDK_LOGIN {\"channel\":\"LINGXI\",\"params\":{}}", "wait 500"));
        assertTrue(out.toString(), out.contains("lua <- UNISDK_EVENT 1 {\"code\":1,\"channel\":\"LINGXI\",\"msg\":\"登录异常\"}"));
    }
}
