package cn.uc.gamesdk.account;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLogin() throws Exception {
        Player p = new Player();
        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
        p.click(R.id.ll_guest_login);
        assertEquals("GuestLoginConfirmView", p.pageName());
        p.click(R.id.btn_cancel);
        assertEquals("LingxiPhoneLoginView", p.pageName());

        p.click(R.id.ll_guest_login).click(R.id.btn_login_confirm);
        String sid = Player.loggedIn(p.lua(null, 5000));
        assertEquals(sid, p.sid());
        assertEquals("none", p.pageName());
    }
}
