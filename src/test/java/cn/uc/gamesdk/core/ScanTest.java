package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.uc.qrcode.QrCodeView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String SCAN = "{\"channel\":\"LINGXI\",\"type\":\"scanBusiness\"}";

    @Test
    public void orderCodeIsPaidAuthCodeSignsInBadCodeIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SdkServer server = SdkServer.start();
        Game game = new Game().login("13800000013");
        game.polled();

        // An order code: the order's detail comes from the server, then it is paid (the pay SDK answers unpaid).
        QrCodeView.hand(server.qrOrder(new JSONObject().put("cpOrderId", "qo1").put("amount", "6.00")
                .put("payProductName", "gem").put("payProductID", "p1"), new JSONObject().put("roleId", "r1")));
        JSONObject result = Game.event(game.lua("UNISDK_ASYNC_CALL", SCAN), 4);
        assertEquals(302, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("unpaid"));

        // A sign-in code for another screen: the server is told who confirmed it.
        String auth = server.qrAuth();
        QrCodeView.hand(auth);
        assertEquals(0, Game.event(game.lua("UNISDK_ASYNC_CALL", SCAN), 4).getInt("code"));
        assertNotNull(server.qrAuthorizedBy(auth));

        QrCodeView.hand("not a code of ours");
        assertEquals(1005, Game.event(game.lua("UNISDK_ASYNC_CALL", SCAN), 4).getInt("code"));
    }
}
