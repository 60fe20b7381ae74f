package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.find.FindLiveActivity;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Job 2: the home tab's hot feed, the first page the main screen shows, and its find live pages. */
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
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门直播", "一起上分", "新赛季练英雄")));

        AppScreens.tapText(root, "一起上分");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.<LiveRoomInfo>getParcelableExtra("liveRoomInfo").getRoomId());
    }

    /** A finger's tap at the middle of {@code view}: it lands on whatever the window shows there. */
    private static void touch(View view) {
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
        server.handle(hot, exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        MainActivity main = AppScreens.startToMain(server, false).get();
        View page = main.getCurrentFragment().getView();
        assertTrue(AppScreens.texts(page).toString(), AppScreens.texts(page).contains(main.getString(R.string.network_error)));

        byte[] feed;
        try (InputStream file = StandInServer.class.getResourceAsStream("/answers/" + hot)) {
            feed = new String(file.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", server.baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        server.handle(hot, exchange -> StandInServer.send(exchange, 200, "application/json", feed));
        AppScreens.tapText(page, "检查网络");
        AppScreens.settle(server, 10000);
        assertTrue(AppScreens.texts(page).toString(), AppScreens.texts(page).contains("一起上分"));
    }
}
