/*
 * Checks the Mine tab's history and favourites against the server. One test plays a video from the
 * video tab and finds it in the watch history. It then logs in, waits for the newbie gift view and
 * finds the server's favourite. The other test removes a favourite in edit mode, then checks the
 * request, the toast and the empty notice. start() brings MainActivity up without a login, and
 * stop() destroys it before stopping the server, so each test has its own session.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * A watched video shows in the Mine tab's watch history; after login the favourites list
 * shows the server's favourites and the newbie gift shows on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteHistoryTest {
    private StandInServer server;
    private ActivityController<MainActivity> started;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = StandInServer.startForTests();
        started = AppScreens.startToMain(server, false);
        main = started.get();
    }

    @After
    public void stop() {
        started.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void historyFavouritesAndTheNewbieGift() {
        // The video tab's list loads while settling for up to 10000 ms. Tapping an item's opt_bg
        // then starts PlayVideoActivity, which is destroyed at once so main is in front again
        // before the Mine tab is used.
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        ActivityController<PlayVideoActivity> player = AppScreens.startNext(main, PlayVideoActivity.class, server);
        player.pause().stop().destroy();

        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.tap(main.findViewById(R.id.rl_mine_history));
        HistoryActivity history = AppScreens.startNext(main, HistoryActivity.class, server).get();
        // Only the history list's own texts are read, so the title has to come from a history row.
        List<String> watched = AppScreens.texts(history.findViewById(R.id.lv_history));
        assertTrue(watched.toString(), watched.contains("五杀集锦"));

        // The manifest's portrait, which Robolectric doesn't hand on to the requested orientation
        main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The login runs only after the orientation is set, so main is in portrait while the Mine
        // tab redraws.
        AppScreens.logIn(server, main);
        View gift = main.findViewById(R.id.new_user_gift_view);
        // The gift view can show up only after several exchanges with the server. The loop settles
        // in 200 ms steps, at most 50 times (about 10 s), and stops as soon as the view is shown.
        for (int i = 0; i < 50 && !gift.isShown(); i++) {
            AppScreens.settle(server, 200);
        }
        assertTrue(gift.isShown());

        AppScreens.tap(main.findViewById(R.id.rl_mine_collect));
        CollectActivity collect = AppScreens.startNext(main, CollectActivity.class, server).get();
        // 100 ms pass so the favourites list can be bound before its texts are read.
        AppScreens.pass(100);
        List<String> favourites = AppScreens.texts(collect.getWindow().getDecorView());
        assertTrue(favourites.toString(), favourites.contains("新手教学"));
    }

    @Test
    public void aRemovedFavouriteLeavesTheList() {
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_collect));
        CollectActivity collect = AppScreens.startNext(main, CollectActivity.class, server).get();
        AppScreens.pass(100);
        View root = collect.getWindow().getDecorView();
        View edit = AppScreens.shown(root, R.id.ibtn_tb_custom);
        // the edit button is seen
        assertTrue(edit.getWidth() > 0 && edit.getHeight() > 0);
        AppScreens.tap(edit);
        // Deleting the only favourite sends favorite-remove with its videoId 5002. Settling and
        // the 100 ms pass let the reply update the list and raise the toast.
        AppScreens.tap(AppScreens.shown(root, R.id.img_del));
        AppScreens.settle(server, 3000);
        AppScreens.pass(100);
        assertEquals("5002", server.lastRequest("favorite-remove.html").param("videoId"));
        assertEquals(collect.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreens.texts(root).contains("新手教学"));
        // Done with nothing left: the empty notice shows
        AppScreens.tap(AppScreens.shown(root, R.id.tv_tb_custom));
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains("还没有收藏视频哦"));
    }
}
