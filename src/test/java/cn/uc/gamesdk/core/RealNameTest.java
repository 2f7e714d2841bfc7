package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.view.verifycode.SMSCodeEditText;
import cn.uc.gamesdk.core.realname.view.RealNameAuthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void loginWaitsForRealNameVerificationWhenTheServerRequiresIt() throws Exception {
        SdkServer server = SdkServer.start();
        server.putConfig("realNameAuthEnableConfig", new JSONObject().put("login", new JSONObject().put("enable", 1))
                .put("authUrl", new JSONObject().put("loginUrl", server.url() + "cas/login")));
        Game game = new Game();
        game.lua("UNISDK_LOGIN", "{}");
        game.type(R.id.et_login_account, "13800000015").click(R.id.btn_login);
        game.find(SMSCodeEditText.class).setText(server.smsCode("13800000015"));
        game.settle(3000);
        Activity verify = game.screen;
        assertTrue(verify instanceof RealNameAuthActivity);
        assertTrue(verify.getIntent().getStringExtra("url").startsWith(server.url() + "cas/login"));
        assertEquals(0, game.polled().size());

        // The verification page reports the user verified: the login reaches the game.
        Game.bridge(Game.find(verify.getWindow().getDecorView(), WebView.class), "login", "exitSdk",
                "{\"isRealName\":true,\"success\":true,\"age\":30,\"authType\":1}");
        game.settle(1000);
        assertTrue(verify.isFinishing());
        assertEquals(0, Game.event(game.polled(), 1).getInt("code"));
    }
}
