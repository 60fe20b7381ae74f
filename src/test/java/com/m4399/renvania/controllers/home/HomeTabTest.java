/*
 * Exercises the main screen's hot feed and the pages it leads to, each test against a fresh local
 * StandInServer. Tests read what the feed shows and tap through to rooms, module lists and event
 * lists, checking intents, toasts and request parameters. Several tests cover the lifecycle: a
 * zone answer held back until its page is stopped, a ticker that must not move while paused, and a
 * reload timer that must wait until the app resumes. These tests reach into private fields by
 * reflection and drive the main looper and real time.
 */
package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveListPageActivity;
import com.m4399.renvania.controllers.find.FindLiveActivity;
import com.m4399.renvania.controllers.home.module.MatchActiveView;
import com.m4399.renvania.controllers.live.LiveGameDetailActivity;
import com.m4399.renvania.controllers.live.LiveGameDetailFragment;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** The home tab's hot feed, the first page the main screen shows, and its find live pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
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
    public void hotFeedShowsLiveRoomsAndOpensTheTappedRoom() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        View root = main.getWindow().getDecorView();
        List<String> texts = AppScreens.texts(root);
        // The default hot answer must yield the hot live section and both room titles; the failure
        // message lists every text shown.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门直播", "一起上分", "新赛季练英雄")));

        AppScreens.tapText(root, "一起上分");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The tapped room opens the player with its LiveRoomInfo parcelable, whose room id is
        // 3001.
        assertEquals("3001", next.<LiveRoomInfo>getParcelableExtra("liveRoomInfo").getRoomId());
    }

    @Test
    public void aZonePageLeftBeforeItsInfoArrivesShowsItsLivesOnReturn() {
        CountDownLatch left = new CountDownLatch(1);
        // The zone info answer is held on the latch until the test lets it go, so it can land
        // after the page has stopped.
        server.handle("api.example/app/android/v3.9/tvNav-zoneInfo.html", exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // Interruption is rethrown as IOException, which the handler lambda is allowed to
                // throw.
                throw new IOException(e);
            }
            StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                    "{\"code\":100,\"message\":\"\",\"result\":{\"is_game\":true}}".getBytes(StandardCharsets.UTF_8));
        });
        ActivityController<LiveGameDetailActivity> zone = Robolectric.buildActivity(LiveGameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveGameDetailActivity.class).putExtra("zone_key", "wzry")).setup();
        // Lets the page send its zone info request, which then waits on the latch.
        AppScreens.settle(server, 5000);
        // the user leaves the page, then the zone's info arrives
        zone.pause().saveInstanceState(new Bundle()).stop();
        // Releases the held answer while the page is stopped; the settle lets it arrive in that
        // state.
        left.countDown();
        AppScreens.settle(server, 5000);
        zone.start().resume();
        AppScreens.settle(server, 5000);
        LiveGameDetailFragment page = (LiveGameDetailFragment) zone.get().getSupportFragmentManager().getFragments().get(0);
        // With is_game true, the first fragment's container must end up holding a GameLiveFragment
        // once the page is back.
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof GameLiveFragment);
    }

    /** A finger's tap at the middle of {@code view}: it lands on whatever the window shows there. */
    private static void touch(View view) {
        // Down and up, 50 ms apart, are dispatched from the root view at the view's centre, then
        // the main looper runs the queued work; for example, a 100 by 40 view at (20, 300) is
        // touched at (70, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        AppScreens.pass(1000);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findLiveShowsFullWidthRoomsThatATapEnters() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.lav_find_live_dark));
        FindLiveActivity find = AppScreens.startNext(main, FindLiveActivity.class, server).get();
        RecyclerView rows = find.findViewById(R.id.recycler_view);
        View room = rows.getChildAt(0);
        // The room's player container must be exactly as wide as the list.
        assertEquals(rows.getWidth(), room.findViewById(R.id.fl_player_container).getWidth());
        assertTrue(AppScreens.texts(room).toString(), AppScreens.texts(room).containsAll(Arrays.asList("主播一号", "每晚八点开播")));

        // the first tap also puts the guide away
        touch(room.findViewById(R.id.tv_live));
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.<LiveRoomInfo>getParcelableExtra("liveRoomInfo").getRoomId());
    }

    @Test
    public void aFailedFeedOffersARetryThatLoadsIt() throws IOException {
        String hot = "api.example/app/android/v3.9/home-hot.html";
        // Every hot feed request fails with a 500 until the handler is replaced below.
        server.handle(hot, exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        MainActivity main = AppScreens.startToMain(server, false).get();
        View page = main.getCurrentFragment().getView();
        // The page must show the app's network_error string instead of the feed.
        assertTrue(AppScreens.texts(page).toString(), AppScreens.texts(page).contains(main.getString(R.string.network_error)));

        byte[] feed;
        try (InputStream file = StandInServer.class.getResourceAsStream("/answers/" + hot)) {
            // The default answer file is read by hand, so ${base} is replaced here with the
            // server's base URL before serving.
            feed = new String(file.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", server.baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        // Replacing the handler makes the next hot feed request succeed; the retry text is then
        // tapped on the same page view.
        server.handle(hot, exchange -> StandInServer.send(exchange, 200, "application/json", feed));
        AppScreens.tapText(page, "检查网络");
        AppScreens.settle(server, 10000);
        assertTrue(AppScreens.texts(page).toString(), AppScreens.texts(page).contains("一起上分"));
    }

    @Test
    public void aFeedWithABannerShowsEachModuleAndTheirMorePagesList() {
        String img = "${base}/img.example/launch.png";
        String live = "{\"push_id\":1001,\"logo\":\"" + img + "\",\"author\":\"主播一号\",\"online_nums\":356,\"room_id\":\"3001\",\"title\":\"一起上分\",\"game_name\":\"王者荣耀\"}";
        // Five blocks, one for each block_key, with the hot live block holding the single room
        // built in live.
        server.answer("api.example/app/android/v3.9/home-hot.html", "{\"code\":100,\"message\":\"\",\"result\":["
                + "{\"block_key\":\"yp_carousel_v3\",\"data\":[{\"type\":5,\"pic_url\":\"" + img + "\",\"room_id\":3001}]},"
                + "{\"block_key\":\"yp_home_hot_game_v3\",\"data\":[{\"game_id\":12,\"show_type\":1,\"game_logo\":\"" + img + "\",\"title\":\"和平精英\"}]},"
                + "{\"block_key\":\"yp_activity_v3\",\"data\":[{\"active_id\":502,\"title\":\"春季赛开赛\",\"type\":1}]},"
                + "{\"title\":\"热门直播\",\"block_key\":\"yp_home_hot_tv_v3\",\"living_num\":\"1\",\"data\":[" + live + "]},"
                + "{\"block_key\":\"yp_hot_rank_v3\",\"data\":[{\"title\":\"主播榜\",\"rank_list\":[{\"avatar\":\"" + img + "\",\"nick\":\"主播二号\",\"uid\":\"2002\"}]}]}]}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        View root = main.getWindow().getDecorView();
        List<String> texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("和平精英", "春季赛开赛", "热门直播")));

        // the match entrance lists the events
        AppScreens.tap(root.findViewById(R.id.entrance_area));
        ActiveListPageActivity events = AppScreens.startNext(main, ActiveListPageActivity.class, server).get();
        assertTrue(AppScreens.texts(events.getWindow().getDecorView()).toString(),
                AppScreens.texts(events.getWindow().getDecorView()).containsAll(Arrays.asList("活动中心", "新人活动")));

        // the live module's "more" lists all lives, the top bar's button all live modules
        AppScreens.tap(((View) AppScreens.withText(root, "热门直播").getParent()).findViewById(R.id.more_view));
        LiveLabelActivity lives = AppScreens.startNext(main, LiveLabelActivity.class, server).get();
        assertTrue(AppScreens.texts(lives.getWindow().getDecorView()).toString(),
                AppScreens.texts(lives.getWindow().getDecorView()).containsAll(Arrays.asList("全部直播", "一起上分")));
        AppScreens.tap(main.findViewById(R.id.more_view));
        LiveModuleTotalListActivity modules = AppScreens.startNext(main, LiveModuleTotalListActivity.class, server).get();
        // Gives the module list time to fill before its texts are read.
        AppScreens.pass(1000);
        assertTrue(AppScreens.texts(modules.getWindow().getDecorView()).toString(),
                AppScreens.texts(modules.getWindow().getDecorView()).containsAll(Arrays.asList("王者荣耀", "手游", "和平精英")));
    }

    @Test
    public void theMatchTickerTurnsWhileTheHotPageIsShownAndRestsWhileItIsLeft() throws InterruptedException {
        server.answer("api.example/app/android/v3.9/home-hot.html", "{\"code\":100,\"message\":\"\",\"result\":[{\"block_key\":\"yp_activity_v3\",\"data\":["
                + "{\"active_id\":502,\"title\":\"春季赛开赛\",\"type\":1},{\"active_id\":503,\"title\":\"新人活动\",\"type\":2}]}]}");
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        // ma_view is the match ticker built from the two events in the answer.
        MatchActiveView ticker = main.get().findViewById(R.id.ma_view);
        main.pause();
        // The position is read by reflection right after pausing, so the paused interval starts
        // from a known value.
        int shown = ReflectionHelpers.getField(ticker, "currentPosition");
        Thread.sleep(3500); // the ticker steps every 3 s, by the wall clock
        shadowOf(Looper.getMainLooper()).idle();
        // With the page paused, one ticker step would have fallen due within 3.5 s, and the idle
        // runs anything due; the position must not have moved.
        assertEquals(shown, (int) ReflectionHelpers.getField(ticker, "currentPosition"));

        main.resume();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        // After resuming, one step lowers the position by one, for example from 4 to 3.
        assertEquals(shown - 1, (int) ReflectionHelpers.getField(ticker, "currentPosition"));
    }

    @Test
    public void aHotFeedLoadEndingWhileTheAppIsAwayStartsNoReloadTimerUntilItIsBack() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        // homePageFragment and hotFragment are private fields reached by name.
        HomePageFragment home = ReflectionHelpers.getField(main.get(), "homePageFragment");
        HotFragment hot = ReflectionHelpers.getField(home, "hotFragment");
        // Starts a reload, and the activity pauses before it ends; the settle lets the load finish
        // while paused, which must leave refreshTimer null.
        hot.scrollToTopAndRefresh();
        main.pause();
        AppScreens.settle(server, 5000);
        assertNull(ReflectionHelpers.getField(hot, "refreshTimer"));

        main.resume();
        // Resuming is what creates the timer once a load has ended while away.
        assertNotNull(ReflectionHelpers.getField(hot, "refreshTimer"));
        // The activity is taken through stop and destroy before the test ends.
        main.pause().stop().destroy();
    }

    @Test
    public void aUserAddsALiveModuleAndSavesIt() throws InterruptedException {
        MainActivity main = AppScreens.startToMain(server, false).get();
        // The user is logged in before opening the module list whose choice is saved.
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_hot));
        AppScreens.tap(main.findViewById(R.id.more_view));
        LiveModuleTotalListActivity modules = AppScreens.startNext(main, LiveModuleTotalListActivity.class, server).get();
        // tv_operate is tapped twice: first to start editing, then, after a module is added, to
        // save.
        AppScreens.tap(modules.findViewById(R.id.tv_operate));
        AppScreens.tapText(modules.getWindow().getDecorView(), "和平精英");
        Thread.sleep(1100); // the button takes one tap a second, by the wall clock
        AppScreens.tap(modules.findViewById(R.id.tv_operate));
        AppScreens.settle(server, 5000);
        // zone_keys lists the kept keys joined by a comma, in exactly this order, with the added
        // module's key first.
        assertEquals("hpjy,wzry", server.lastRequest("tvNav-saveMyGame.html").param("zone_keys"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
