package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.controllers.MainActivity;
import com.renvania.media.live.R;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Job 7: watch a live stream, from a live room on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WatchLiveTest {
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
    public void aLiveRoomOfTheHomeTabOpensAndJoins() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tapText(main.getWindow().getDecorView(), "一起上分");
        LivePlayerActivity room = AppScreens.startNext(main, LivePlayerActivity.class, server).get();

        // the room loads by the tapped room's id, joins, and shows the live state and its chat
        assertEquals("3001", server.lastRequest("tvPlay.html").param("room_id"));
        assertTrue(server.lastRequest("tvPlay-join.html") != null);
        assertEquals("直播中", ((TextView) room.findViewById(R.id.tv_landscape_title)).getText().toString());
        assertTrue(AppScreens.texts(room.getWindow().getDecorView()).contains("聊天"));
    }

    @Test
    public void aVisitorWhoLogsInInTheRoomSendsAMessage() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tapText(main.getWindow().getDecorView(), "一起上分");
        LivePlayerActivity room = AppScreens.startNext(main, LivePlayerActivity.class, server).get();
        ((EditText) room.findViewById(R.id.et_chat)).setText("主播好");
        AppScreens.tap(room.findViewById(R.id.tv_chat_send));
        // a visitor's send asks for the login; after it the same tap sends the message
        AppScreens.logIn(server, room);
        AppScreens.tap(room.findViewById(R.id.tv_chat_send));
        AppScreens.settle(server, 5000);

        StandInServer.Request send = server.lastRequest("chat-msg.html");
        assertEquals("主播好", send.param("msg"));
        assertEquals("standin-token", send.headers.getFirst("MAUTH"));
    }
}
