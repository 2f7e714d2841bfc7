package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.core.entrance.activity.SdkWebViewActivity;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.param.SDKParams;

import com.torbenix.ejoysdk.EjoySDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final List<String> results = new ArrayList<>();
    private final SDKEventReceiver game = new SDKEventReceiver() {
        @Subscribe(event = 110001)
        private void onBindPhone(String business, String result) {
            results.add(business + " " + result);
        }
    };

    @Test
    public void showPageOpensTheEntryPageWhoseBridgeAnswersAndWhoseResultReachesTheGame() throws Exception {
        Game player = new Game().login("13800000014");
        UCGameSdk.defaultSdk().registerSDKEventReceiver(game);
        UCGameSdk.defaultSdk().execute(EjoySDK.getInstance().getCtx(),
                new SDKParams().put("action", "showPage").put("business", "bindPhone"));
        player.settle(1000);
        assertTrue(player.screen instanceof SdkWebViewActivity);
        WebView page = Game.find(player.screen.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/h5/account/bindphone.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(Game.bridge(page, "common", "getSdkInfo", "{}").getJSONObject("data").has("ve"));
        // A page calling a service the SDK lacks is told it was not found.
        assertEquals(ServiceResult.Status.CLASS_NOT_FOUND_EXCEPTION.ordinal(),
                Game.prompt(page, "noSuchService", "getSdkInfo", "{}", false).getInt("status"));
        // A page that turns scrolling off gets no drags.
        Game.bridge(page, "common", "setNativeUIStyle", "{\"webview\":{\"scrollable\":false}}");
        long now = SystemClock.uptimeMillis();
        assertTrue(page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 20, 0)));
        Game.bridge(page, "common", "pushMessage", "{\"status\":1}");
        Game.bridge(page, "common", "finishWindow", "{}");
        player.settle(500);
        assertTrue(player.screen.isFinishing());
        assertEquals(List.of("bindPhone {\"code\":1,\"msg\":\"绑定成功\"}"), results);
    }
}
