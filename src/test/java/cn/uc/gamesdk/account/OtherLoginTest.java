package cn.uc.gamesdk.account;

import static cn.uc.gamesdk.account.Player.SERVER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.uc.gamesdk.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {

    @Test
    public void otherLoginRowSignInsRefusedBackToLogin() throws Exception {
        // The server's login config shows guest, Alipay, Taobao and one-click under the phone login.
        JSONArray items = new JSONArray();
        for (int type = 0; type < 4; type++) {
            items.put(new JSONObject().put("type", type).put("force_show", true));
        }
        SERVER.putConfig("lx_login_config", new JSONObject().put("items", items));
        Player p = new Player();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));

        int[] entries = {R.id.ll_alipay_login, R.id.ll_taobao_login, R.id.ll_one_click_login};
        String[] refusals = {"支付宝授权失败", "淘宝登录失败", "一键登录失败，请换其他登录方式"};
        for (int i = 0; i < entries.length; i++) {
            p.click(entries[i]);
            assertEquals(refusals[i], Player.toast());
            assertEquals("LingxiPhoneLoginView", p.pageName());
        }
        assertEquals(List.of(), Player.polled());
        // One tap closes the login screen after the refused one-click login.
        p.click(R.id.iv_close_btn);
        assertEquals(List.of("UNISDK_EVENT 1 {\"code\":1,\"channel\":\"LINGXI\",\"msg\":\"登录失败, 71001-登录取消-600009\"}"),
                p.lua(null, 3000));
    }
}
