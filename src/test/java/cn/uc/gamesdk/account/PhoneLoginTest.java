package cn.uc.gamesdk.account;

import static cn.uc.gamesdk.account.Player.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.uc.gamesdk.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        Player p = new Player();
        // Closing the login screen tells the game the login failed.
        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
        p.click(R.id.iv_close_btn);
        assertEquals(List.of("UNISDK_EVENT 1 {\"code\":1,\"channel\":\"LINGXI\",\"msg\":\"登录失败, 71001-登录取消\"}"),
                p.lua(null, 3000));
        assertEquals("none", p.pageName());

        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
        p.type(R.id.et_login_account, "13800000001").click(R.id.btn_login);
        assertEquals("SMSCodeView", p.pageName());
        Player.until(() -> Player.toast() != null, 5000);
        assertEquals("验证码短信已发送，请注意查收", Player.toast());
        assertTrue(p.text(R.id.tv_sms_code_count_down).matches("5\\d秒后可重新发送"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, p.view(R.id.tv_sms_code_state).getVisibility());

        p.code("000000");
        assertEquals("验证码错误，请重新输入", Player.toast());
        assertEquals("SMSCodeView", p.pageName());

        String sid = Player.loggedIn(p.code(SERVER.smsCode("13800000001")).lua(null, 5000));
        assertEquals("none", p.pageName());
        assertEquals(sid, p.sid());
    }
}
