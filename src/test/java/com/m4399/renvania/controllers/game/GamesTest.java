/*
 * Exercises the game screens under Robolectric with a fresh test server per test. The screens
 * covered are the all-games list reached from the video tab's more button, a game's zone with its
 * live and video tabs, and the empty notice. The tests also cover a class list page restored from
 * its arguments, adding and removing a game from often played, search, and saving my games.
 * Finally they cover the zone's play entry and the zone banner's autoplay. Several tests replace
 * an endpoint's answer with server.answer before building a screen. Others build GameTabActivity
 * directly with the gameId extra 11, the same id that tapping "王者荣耀" asks for. Where a button
 * takes only one tap a second, the test sleeps 1100 ms of wall clock between taps.
 */
package com.m4399.renvania.controllers.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.util.GameCenterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** All games, from the video tab's "more" button, and a game's zone with its lives and videos. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Each test gets its own server, so answers replaced with answer in one test do not reach the
     * next.
     */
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
        // The more button is looked up in the current fragment's view, so the video tab has to be
        // current and loaded first.
        AppScreens.tap(main.getCurrentFragment().getView().findViewById(R.id.iv_tab_more));
        GameTotalListActivity all = AppScreens.startNext(main, GameTotalListActivity.class, server).get();
        View root = all.getWindow().getDecorView();
        List<String> texts = AppScreens.texts(root);
        // The heading "热门游戏" and two games must all be on the all-games page.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门游戏", "王者荣耀", "和平精英")));

        AppScreens.tapText(root, "王者荣耀");
        GameTabActivity zone = AppScreens.startNext(all, GameTabActivity.class, server).get();
        // The tapped game is identified to the server by gameId 11; the tests that build the zone
        // directly pass that same id.
        assertEquals("11", server.lastRequest("game-detail.html").param("gameId"));
        root = zone.getWindow().getDecorView();
        texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.contains("王者荣耀"));

        ViewPager pages = zone.findViewById(R.id.tab_pager);
        AppScreens.tapText(root, "视频");
        // After each tab tap, the type of the adapter's fragment at the current index shows which
        // page the tab selected.
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof GameVideoListFragment);
        AppScreens.tapText(root, "直播");
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof GameLiveListFragment);
    }

    @Test
    public void aZoneWithNoLivesOrVideosShowsTheEmptyNotice() {
        // Both the live and the video list get an empty data array with more set to false, so
        // neither has anything to show.
        server.answer("api.example/app/android/v3.9/game-tabTvList.html", "{\"code\": 100, \"message\": \"\", \"result\": {\"more\": false, \"data\": []}}");
        server.answer("api.example/app/android/v3.9/game-tabVideo.html", "{\"code\": 100, \"message\": \"\", \"result\": {\"more\": false, \"data\": []}}");
        Context app = RuntimeEnvironment.getApplication();
        // Built straight from an intent carrying gameId 11, with no main screen or all-games page
        // in between.
        GameTabActivity zone = Robolectric.buildActivity(GameTabActivity.class, new Intent(app, GameTabActivity.class).putExtra("gameId", 11)).setup().get();
        AppScreens.settle(server, 10000);
        ViewPager pages = zone.findViewById(R.id.tab_pager);
        // Live and video tabs are taken in turn, and each is settled before its page is inspected.
        for (String tab : Arrays.asList("直播", "视频")) {
            AppScreens.tapText(zone.getWindow().getDecorView(), tab);
            AppScreens.settle(server, 5000);
            // The current page's fragment view is searched, so a notice on the other tab's page
            // cannot satisfy the check.
            View list = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
            ArrayList<View> notice = new ArrayList<>();
            list.findViewsWithText(notice, "暂无内容", View.FIND_VIEWS_WITH_TEXT);
            // Exactly one "暂无内容" view must exist and be shown; the tab name is the failure
            // message, so a miss says which tab failed.
            assertTrue(tab, notice.size() == 1 && notice.get(0).isShown());
        }
    }

    @Test
    public void aRecreatedGameClassListKeepsItsType() {
        // The answer has an empty result, since only the request's type parameter is checked.
        server.answer("api.example/app/android/v3.9/game-total.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        // the system brings a page back with the no-argument constructor and its saved arguments
        Fragment page = Fragment.instantiate(RuntimeEnvironment.getApplication(), GameClassListFragment.class.getName(), new GameClassListFragment(2).getArguments());
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the page before the visibility hint is set and the requests are
        // settled.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        AppScreens.settle(server, 5000);
        // The restored page must ask for type "2", the value its arguments were built with.
        assertEquals("2", server.lastRequest("game-total.html").param("type"));
        // closed, the page stops listening to the network, which would reload it in later tests
        host.destroy();
    }

    @Test
    public void aUserAddsTheZonesGameToOftenPlayedAndTakesItBack() throws InterruptedException {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.tap(main.getCurrentFragment().getView().findViewById(R.id.iv_tab_more));
        GameTotalListActivity all = AppScreens.startNext(main, GameTotalListActivity.class, server).get();
        AppScreens.tapText(all.getWindow().getDecorView(), "王者荣耀");
        GameTabActivity zone = AppScreens.startNext(all, GameTabActivity.class, server).get();
        // The first tap adds the game, and the label then reads "取消添加". Tapping that label removes
        // the game and brings back "添加至常玩".
        AppScreens.tapText(zone.getWindow().getDecorView(), "添加至常玩");
        AppScreens.settle(server, 5000);
        // The add request must name game_id 11, the id of the zone that was opened.
        assertEquals("11", server.lastRequest("game-addMyGame.html").param("game_id"));
        Thread.sleep(1100); // the button takes one tap a second, by the wall clock
        AppScreens.tapText(zone.getWindow().getDecorView(), "取消添加");
        AppScreens.settle(server, 5000);
        assertEquals("11", server.lastRequest("game-rmMyGame.html").param("game_id"));
        // After removal, the button's label is back to its first text.
        assertTrue(AppScreens.texts(zone.getWindow().getDecorView()).contains("添加至常玩"));
    }

    @Test
    public void aSearchedGameOpensItsZone() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.tap(main.getCurrentFragment().getView().findViewById(R.id.iv_tab_more));
        GameTotalListActivity all = AppScreens.startNext(main, GameTotalListActivity.class, server).get();
        AppScreens.tap(all.findViewById(R.id.tv_search));
        GameSearchActivity search = AppScreens.startNext(all, GameSearchActivity.class, server).get();
        ((EditText) search.findViewById(R.id.et_game_name)).setText("王者");
        AppScreens.tap(search.findViewById(R.id.btn_search));
        AppScreens.settle(server, 5000);
        assertEquals("王者", server.lastRequest("game-search.html").param("word"));

        AppScreens.tapText(search.getWindow().getDecorView(), "王者荣耀");
        // The started intent is read rather than opened, and is checked only by its component and
        // its gameId extra of 11.
        Intent zone = shadowOf(search).getNextStartedActivity();
        assertEquals(GameTabActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(11, zone.getIntExtra("gameId", 0));
    }

    @Test
    public void aUserPicksAGameForMyGamesAndSavesIt() throws InterruptedException {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.tap(main.getCurrentFragment().getView().findViewById(R.id.iv_tab_more));
        GameTotalListActivity all = AppScreens.startNext(main, GameTotalListActivity.class, server).get();
        View root = all.getWindow().getDecorView();
        // The first tap on tv_operate lets games in the pager be picked; the second tap, below,
        // saves them.
        AppScreens.tap(all.findViewById(R.id.tv_operate));
        AppScreens.tapText(all.findViewById(R.id.pager), "王者荣耀");
        // the picked game stands in my games with its remove mark
        RecyclerView mine = all.findViewById(R.id.rv_my_game);
        // A drawable on iv_del of the first my-games row is the remove mark that shows the game
        // was picked.
        assertNotNull(((ImageView) mine.getChildAt(0).findViewById(R.id.iv_del)).getDrawable());

        Thread.sleep(1100); // the button takes one tap a second, by the wall clock
        AppScreens.tap(all.findViewById(R.id.tv_operate));
        AppScreens.settle(server, 5000);
        // With one game picked, game_ids is just "11".
        assertEquals("11", server.lastRequest("game-saveMyGame.html").param("game_ids"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After saving, the module_manage text is shown again on the page.
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains(all.getString(R.string.module_manage)));
    }

    @Test
    public void theZonesPlayEntryDownloadsTheGameBoxOrOpensItWhenInstalled() throws InterruptedException {
        // The answer's down_button carries a_gid 77, an empty android_url and jump_switch 1; 77 is
        // the id the installed box is later opened with.
        server.answer("api.example/app/android/v3.9/game-detail.html", "{\"code\": 100, \"message\": \"\", \"result\": {\"game_id\": \"11\", "
                + "\"game_name\": \"王者荣耀\", \"game_summary\": \"\", \"total_playNum\": 1, \"living_num\": 0, \"game_logo\": \"\", \"game_star\": \"4.5\", "
                + "\"game_head_image\": \"\", \"rss_num\": 0, \"video_sum\": 0, \"game_matches\": [], \"game_match_icon\": \"\", "
                + "\"down_button\": {\"a_gid\": 77, \"android_url\": \"\", \"jump_switch\": 1}}}");
        Context app = RuntimeEnvironment.getApplication();
        // External storage is reported mounted, since the first tap is expected to enqueue a
        // download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameTabActivity zone = Robolectric.buildActivity(GameTabActivity.class, new Intent(app, GameTabActivity.class).putExtra("gameId", 11)).setup().get();
        AppScreens.settle(server, 10000);

        // With nothing installed, the tap enqueues exactly one download, whose URI is
        // GAME_CENTER_URL resolved against the server.
        AppScreens.tap(zone.findViewById(R.id.ll_play_game));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        try (Cursor enqueued = downloads.query(new DownloadManager.Query())) {
            assertTrue(enqueued.moveToFirst());
            assertEquals(server.url(GameCenterUtil.GAME_CENTER_URL), enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_URI)));
        }

        // The box's package is installed only after the first tap, so that tap saw it missing.
        PackageInfo box = new PackageInfo();
        box.packageName = "com.m4399.gamecenter";
        shadowOf(app.getPackageManager()).installPackage(box);
        // The view intent carries gameId=77, the a_gid from the answer, and a resolve info is
        // added so the intent can be handled.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("m4399://gameDetail?gameId=77"));
        ResolveInfo boxActivity = new ResolveInfo();
        boxActivity.activityInfo = new ActivityInfo();
        boxActivity.activityInfo.packageName = box.packageName;
        boxActivity.activityInfo.name = "GameDetailActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(open, boxActivity);
        Thread.sleep(1100); // the entry takes one tap a second, by the wall clock
        AppScreens.tap(zone.findViewById(R.id.ll_play_game));
        // The second tap opens that intent. The download count is still 1, so an installed box
        // starts no new download.
        assertEquals(open.getData(), shadowOf(zone).getNextStartedActivity().getData());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void theZonesBannerTurnsOnAgainAfterATouchThePageTakesOver() throws InterruptedException {
        // Two carousel entries are given, so the banner has a next page to turn to.
        server.answer("api.example/app/android/v3.9/game-detail.html", "{\"code\": 100, \"message\": \"\", \"result\": {\"game_id\": \"11\", "
                + "\"game_name\": \"王者荣耀\", \"game_summary\": \"\", \"total_playNum\": 1, \"living_num\": 0, \"game_logo\": \"\", \"game_star\": \"4.5\", "
                + "\"game_head_image\": \"\", \"rss_num\": 0, \"video_sum\": 0, \"game_matches\": [], \"game_match_icon\": \"\", \"down_button\": {}, "
                + "\"carousels\": [{\"type\": 4, \"act_id\": 1, \"act_name\": \"周末赛\", \"pic_url\": \"${base}/img.example/launch.png\"}, "
                + "{\"type\": 4, \"act_id\": 2, \"act_name\": \"新英雄\", \"pic_url\": \"${base}/img.example/launch.png\"}]}}");
        Context app = RuntimeEnvironment.getApplication();
        GameTabActivity zone = Robolectric.buildActivity(GameTabActivity.class, new Intent(app, GameTabActivity.class).putExtra("gameId", 11)).setup().get();
        AppScreens.settle(server, 10000);
        // A second is let pass after settling, so the banner has its pages before it is touched.
        AppScreens.pass(1000);
        ViewPager banner = zone.findViewById(R.id.banner_view).findViewById(R.id.pager);
        // a finger drags the banner and the page above takes the gesture
        long now = SystemClock.uptimeMillis();
        // A down, two moves of 100 px each and a cancel with no up; the cancel ends the touch as
        // it does when a parent takes the gesture over.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 300, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_CANCEL, 300, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The page index is read after idling, once the cancelled drag has settled.
        int shown = banner.getCurrentItem();
        Thread.sleep(3000); // the banner turns 2 s after a touch ends, by the wall clock
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one step on from the index read after the touch, so autoplay has resumed after
        // the 3 s wait.
        assertEquals(shown + 1, banner.getCurrentItem());
    }
}
