package cn.uc.gamesdk.account;

import static cn.uc.gamesdk.account.Player.SERVER;
import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Test
    public void passwordLogin() throws Exception {
        SERVER.addAccount("13800000003", "secret88");
        Player p = new Player();
        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
        // From the SMS code screen the user picks password login.
        p.type(R.id.et_login_account, "13800000003").click(R.id.btn_login).click(R.id.ll_pwd_login);
        assertEquals("请输入手机号 13800000003 的登录密码", p.text(R.id.tv_login_tips));

        p.type(R.id.et_pwd_input, "short").click(R.id.btn_login);
        assertEquals("密码要求6~20位之间", Player.toast());
        p.type(R.id.et_pwd_input, "wrong-password").click(R.id.btn_login);
        assertEquals("账号或密码错误", Player.toast());
        assertEquals("PwdLoginView", p.pageName());

        p.type(R.id.et_pwd_input, "secret88").click(R.id.btn_login);
        Player.loggedIn(p.lua(null, 5000));
        assertEquals("none", p.pageName());
    }
}
