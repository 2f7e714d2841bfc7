package cn.uc.gamesdk.account;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YoukuLoginTest {

    @Test
    public void youkuSignInRefusedBackToLogin() throws Exception {
        // A build packaged for the Youku brand (the brand setting the packaging writes).
        AppContextHelper.initAppContext(RuntimeEnvironment.getApplication());
        Brand.saveToPref("YK");
        Player p = new Player();
        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
        assertEquals("YoukuLoginView", p.pageName());
        p.click(R.id.youku_entry_view);
        assertEquals("优酷授权失败:-1", Player.toast());
        assertEquals("YoukuLoginView", p.pageName());
        assertEquals(List.of(), Player.polled());
    }
}
