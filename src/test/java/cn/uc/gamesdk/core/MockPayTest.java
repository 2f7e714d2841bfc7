package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.browser.BrowserDialogFragment;
import com.torbenix.ejoysdk.browser.BrowserWebView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MockPayTest {

    @Test
    public void mockPayOpensThePayPageAndReportsItsOrderStatusOnClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ENABLE_MOCK_PAY", "true");
        String url = SdkServer.start().url() + "mockpay";
        Game game = new Game("{\"lxMockPayUrl\":\"" + url + "\"}");
        assertEquals(List.of(), game.lua("UNISDK_PAY", PayTest.ORDER));

        // The page (no JavaScript here) moves to another path of its host, reports the order through the page bridge,
        // then closes itself.
        BrowserWebView page = ((BrowserDialogFragment) EjoySDK.getInstance().getCtx().getFragmentManager()
                .findFragmentByTag("invoke")).getWebView();
        WebChromeClient bridge = shadowOf(page).getWebChromeClient();
        bridge.onJsPrompt(page, SdkServer.start().url() + "pay/result", "jsinterface://",
                "{\"name\":\"notifyLua\",\"id\":\"1\",\"args\":{\"type\":"
                + "\"win_pay_center_pay_result\",\"params\":{\"orderStatus\":3,\"msg\":\"余额不足\"}}}", new JsPromptResult(r -> { }));
        bridge.onJsPrompt(page, url, "jsinterface://", "{\"name\":\"closeBrowser\",\"id\":\"2\"}", new JsPromptResult(r -> { }));
        game.settle(500);
        JSONObject result = Game.event(game.polled(), 3);
        assertEquals(1, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("余额不足"));
    }
}
