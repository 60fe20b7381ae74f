package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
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

/** Job 2: the home tab's hot feed, the first page the main screen shows. */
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
