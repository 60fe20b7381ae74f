package com.m4399.renvania.controllers.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Job 13: all games, from the video tab's "more" button, and a game's zone. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void allGamesOpensTheTappedGamesZone() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(main.getCurrentFragment().getView().findViewById(R.id.iv_tab_more));
        GameTotalListActivity all = AppScreens.startNext(main, GameTotalListActivity.class, server).get();
        View root = all.getWindow().getDecorView();
        List<String> texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门游戏", "王者荣耀", "和平精英")));

        AppScreens.tapText(root, "王者荣耀");
        GameTabActivity zone = AppScreens.startNext(all, GameTabActivity.class, server).get();
        assertEquals("11", server.lastRequest("game-detail.html").param("gameId"));
        texts = AppScreens.texts(zone.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("王者荣耀"));
    }
}
