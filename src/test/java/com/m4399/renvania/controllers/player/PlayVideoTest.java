package com.m4399.renvania.controllers.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.player.shared.SharedPlayer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Job 6: watch a video, from a video in the video tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayVideoTest {
    private static final String HOME_VIDEO = "api.example/app/android/v3.9/home-video.html";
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
    public void aVideoOfTheVideoTabPlaysWithItsDetails() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        // a tap beside the inline player opens the video's page
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        PlayVideoActivity play = AppScreens.startNext(main, PlayVideoActivity.class, server).get();

        // the shared player goes on with the tapped video, and the page asks for what follows it
        assertEquals("五杀集锦", SharedPlayer.getInstance().getCurrentVideo().getVideoName());
        assertEquals("5001", server.lastRequest("video-endRec.html").param("videoId"));
        View page = play.getWindow().getDecorView();
        List<String> shown = AppScreens.texts(page);
        // the details tab shows the title, the author's follow and the video's actions on screen, whole
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("五杀集锦", "关注", "分享", "缓存")));
        for (int id : new int[]{R.id.lav_paidou, R.id.lav_collect, R.id.btn_video_offline}) {
            View action = AppScreens.shown(page, id);
            Rect onScreen = new Rect();
            assertTrue(action.getGlobalVisibleRect(onScreen) && onScreen.height() == action.getHeight());
        }
        // a tap on the video shows its controls
        AppScreens.tap(play.findViewById(R.id.online_video_view));
        assertTrue(AppScreens.texts(page).containsAll(Arrays.asList("返回", "举报")));
    }

    @Test
    public void aDeletedVideoOpensNoPage() throws Exception {
        String list;
        try (InputStream in = StandInServer.class.getResourceAsStream("/answers/" + HOME_VIDEO)) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        server.answer(HOME_VIDEO, list.replace("\"video_status\": 0", "\"video_status\": 1"));
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        AppScreens.settle(server, 3000);
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(PlayVideoActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
    }
}
