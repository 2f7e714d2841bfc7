package cn.uc.gamesdk.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.guest.GuestBindPhoneDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRefusedTest {

    @Test
    public void payFailsWithoutLoginAndAGuestIsAskedToBindAPhoneFirst() throws Exception {
        Game game = new Game();
        assertTrue(Game.event(game.lua("UNISDK_PAY", PayTest.ORDER), 3).getString("msg").contains("登录后才能进行支付"));

        game.lua("UNISDK_LOGIN", "{}");
        game.click(R.id.ll_guest_login).click(R.id.btn_login_confirm);
        game.polled();
        assertTrue(Game.event(game.lua("UNISDK_PAY", PayTest.ORDER), 3).getString("msg").contains("绑定手机"));
        assertNotNull(game.find(GuestBindPhoneDialogView.class));
    }
}
