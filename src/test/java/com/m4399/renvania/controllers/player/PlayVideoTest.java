package com.m4399.renvania.controllers.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.player.shared.SharedPlayer;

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
        assertTrue(AppScreens.texts(play.getWindow().getDecorView()).contains("举报"));
    }
}
