package cn.uc.gamesdk.account;

import static cn.uc.gamesdk.account.Player.SERVER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void autoLoginOnNextStartHistoryAndSwitchAccount() throws Exception {
        Player p = new Player();
        p.smsLogin("13800000005");
        p.lua("UNISDK_LOGOUT");
        p.smsLogin("13800000006");

        // The next start of the game logs the last account in by itself, with a status bar while it does.
        Player next = new Player();
        assertEquals(List.of(), next.lua("UNISDK_LOGIN", 300));
        assertEquals("AutoLoginView", next.pageName());
        Player.settle(100);
        assertEquals("1380****006，登录中", ((TextView) Player.overlay(R.id.tv_prompt)).getText().toString());
        String sid = Player.loggedIn(next.lua(null, 1500));
        assertEquals("13800000006", SERVER.accountOfSid(sid).mobile);

        // Another start: the user switches account from the status bar and picks the other one from the history.
        next = new Player();
        assertEquals(List.of(), next.lua("UNISDK_LOGIN", 300));
        assertEquals("AutoLoginView", next.pageName());
        Player.settle(100);
        Player.overlay(R.id.btn_login_status_bar).performClick();
        assertEquals(List.of(), next.lua(null, 1500));
        assertEquals("LingxiPhoneLoginView", next.pageName());
        next.click(R.id.btn_login_pullarrow);
        ListView history = Player.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(history).populateItems();
        assertEquals(2, history.getCount());
        assertEquals("1380****005", Player.find(history.getChildAt(1), TextView.class).getText().toString());
        shadowOf(history).performItemClick(1);
        next.click(R.id.btn_login);
        sid = Player.loggedIn(next.lua(null, 5000));
        assertEquals("13800000005", SERVER.accountOfSid(sid).mobile);
    }
}
