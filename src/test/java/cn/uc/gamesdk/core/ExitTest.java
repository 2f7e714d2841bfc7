package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.core.exitpopupwin.ExitPopupWinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitAsksThePlayerAndLuaHearsTheChoice() throws Exception {
        Game game = new Game();
        game.lua("UNISDK_EXIT", "{\"channel\":\"LINGXI\"}");
        assertTrue(game.screen instanceof ExitPopupWinActivity);
        game.click(R.id.tv_one_more_game);
        assertTrue(game.screen.isFinishing());
        assertEquals(1, Game.event(game.polled(), 6).getInt("code"));

        game.lua("UNISDK_EXIT", "{\"channel\":\"LINGXI\"}");
        game.click(R.id.tv_exit_game);
        assertTrue(game.screen.isFinishing());
        assertEquals(0, Game.event(game.polled(), 6).getInt("code"));
    }
}
