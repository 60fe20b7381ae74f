package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.player.LivePlaybackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Watch a live replay, from the replays of a game zone on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WatchReplayTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aReplayOfAGameZoneOpensWithItsDetails() {
        // the zone offers its replays under the label -1
        server.answer("api.example/app/android/v3.9/tvNav-zoneDetail.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"title\":\"王者荣耀\",\"more\":false,\"tags\":[{\"id\":\"0\",\"title\":\"全部\"},{\"id\":\"-1\",\"title\":\"回放\"}],"
                + "\"data\":[{\"list_type\":1,\"list\":[{\"push_id\":4001,\"title\":\"昨晚的直播回放\",\"author\":\"游拍用户\","
                + "\"game\":\"王者荣耀\",\"video_url\":\"" + server.baseUrl() + "/video.example/v/1001.mp4\"}]}]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        View root = main.getWindow().getDecorView();
        AppScreens.tapText(root, "王者荣耀");
        AppScreens.settle(server, 10000);
        AppScreens.tapText(root, "回放");
        AppScreens.settle(server, 10000);
        AppScreens.tapText(root, "昨晚的直播回放");
        LivePlaybackActivity replay = AppScreens.startNext(main, LivePlaybackActivity.class, server).get();

        // the page loads the replay's details and joins with the key they give
        assertEquals("4001", server.lastRequest("tvPlayback.html").param("push_id"));
        assertEquals("p4001", server.lastRequest("tvPlayback-join.html").param("key"));
        // the details under the player show the anchor and the title
        View details = replay.findViewById(R.id.content_other);
        assertTrue(AppScreens.withText(details, "游拍用户") != null && AppScreens.withText(details, "昨晚的直播回放") != null);
    }
}
