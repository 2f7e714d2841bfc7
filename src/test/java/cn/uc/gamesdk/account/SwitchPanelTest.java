package cn.uc.gamesdk.account;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchPanelTest {

    @Test
    public void bottomPanelSwitchesLoginType() throws Exception {
        // A build packaged for the UC brand: its phone login has the bottom panel of other login types.
        AppContextHelper.initAppContext(RuntimeEnvironment.getApplication());
        Brand.saveToPref("UC");
        Player p = new Player();
        assertEquals(List.of(), p.lua("UNISDK_LOGIN"));
        assertEquals("PhoneLoginView", p.pageName());
        ViewGroup items = p.view(R.id.layout_platformswitcher_expand);
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        Player.settle(500);
        assertEquals("UCLoginView", p.pageName());
    }
}
