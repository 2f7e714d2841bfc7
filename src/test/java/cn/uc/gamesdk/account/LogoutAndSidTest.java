package cn.uc.gamesdk.account;

import static cn.uc.gamesdk.account.Player.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutAndSidTest {

    @Test
    public void logoutGetSidAndSidRefresh() throws Exception {
        Player p = new Player();
        assertEquals("", p.sid());
        // Logging out without a login changes nothing.
        assertEquals(List.of(), p.lua("UNISDK_LOGOUT"));
        assertEquals("", p.sid());
        String sid = p.smsLogin("13800000002");
        for (int round = 0; round < 2; round++) {
            // The sid is refreshed before it times out (the stand-in gives 30 minutes: after 15), also after a logout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
            Player.settle(1500);
            String refreshed = p.sid();
            assertNotEquals(sid, refreshed);
            assertNotNull(SERVER.accountOfSid(refreshed));

            assertEquals(List.of("UNISDK_EVENT 2 {\"code\":0,\"channel\":\"LINGXI\"}"), p.lua("UNISDK_LOGOUT"));
            assertEquals("", p.sid());
            // Logged out, the next login shows the login screen again; the number's record logs in with its ticket.
            assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
            p.type(R.id.et_login_account, "13800000002").click(R.id.btn_login);
            sid = Player.loggedIn(p.lua(null, 5000));
        }

        // The server ends the session: at the next refresh the SDK logs the account in again by itself.
        SdkServer.Account account = SERVER.accountOfSid(sid);
        SERVER.expire(account, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        String before = sid;
        Player.until(() -> !before.equals(p.sid()), 5000);
        assertEquals(account, SERVER.accountOfSid(p.sid()));
        assertEquals("none", p.pageName());
        // Without its ticket either, the login screen comes back.
        SERVER.expire(account, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        Player.until(() -> "LingxiPhoneLoginView".equals(p.pageName()), 5000);
        assertEquals("登录信息已失效，请重新登录", Player.toast());
    }
}
