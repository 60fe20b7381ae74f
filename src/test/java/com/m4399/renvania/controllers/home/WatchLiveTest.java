package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.player.LivePlaybackActivity;
import com.m4399.renvania.controllers.share.ShareBoardActivity;
import com.m4399.renvania.entity.ShareEntity;
import com.renvania.media.live.R;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Watch a live stream, from a live room on the home tab. */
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
        View screen = room.getWindow().getDecorView();
        assertTrue(AppScreens.texts(screen).contains("聊天"));
        // the chat's first message shows under the player, above the chat input
        int[] message = new int[2], input = new int[2];
        AppScreens.withText(screen, room.getString(R.string.ypsdk_join_chat_success)).getLocationOnScreen(message);
        AppScreens.shown(screen, R.id.et_chat).getLocationOnScreen(input);
        assertTrue(message[1] >= room.findViewById(R.id.yp_player_container).getBottom() && message[1] < input[1]);

        // the share button asks the room's share and opens the share board with it
        AppScreens.tap(room.findViewById(R.id.iv_share));
        AppScreens.settle(server, 5000);
        Intent share = shadowOf(room).getNextStartedActivity();
        assertEquals(ShareBoardActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("301", server.lastRequest("tvPlay-wapShare.html").param("push_id"));
        assertEquals("直播中", share.getBundleExtra("shareData").<ShareEntity>getParcelable("shareEntity").getTitle());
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
        // the message shows in the chat under the user's nick
        assertTrue(AppScreens.texts(room.getWindow().getDecorView()).toString().contains("玩家一号 : 主播好"));
    }

    /**
     * A room whose live has ended shows, in the player's place, the anchor's next live and last
     * replay, which opens, beside the lives it recommends.
     */
    @Test
    public void anEndedRoomShowsTheNextLiveAndOpensTheLastReplay() {
        server.answer("mapi.liveapp.example/app/android/v3.9/tvPlay.html", "{\"code\":100,\"message\":\"\",\"result\":{\"push_id\":301,"
                + "\"room_id\":\"9001\",\"uid\":\"5001\",\"author\":\"主播\",\"title\":\"直播中\",\"status\":0,\"channel\":\"live-5001\"}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tapText(main.getWindow().getDecorView(), "一起上分");
        LivePlayerActivity room = AppScreens.startNext(main, LivePlayerActivity.class, server).get();
        View screen = room.getWindow().getDecorView();
        assertEquals("301", server.lastRequest("tvList-overRec.html").param("push_id"));
        int[] time = new int[2], text = new int[2], replay = new int[2], other = new int[2];
        AppScreens.withText(screen, "明晚20:00").getLocationOnScreen(time);
        AppScreens.withText(screen, "明晚继续上分").getLocationOnScreen(text);
        AppScreens.withText(screen, "昨晚的直播回放").getLocationOnScreen(replay);
        AppScreens.withText(screen, "主播丙").getLocationOnScreen(other);
        int bottom = room.findViewById(R.id.yp_player_container).getBottom();
        assertTrue(time[1] < text[1] && text[1] < replay[1] && replay[1] < bottom && other[0] > replay[0]);

        AppScreens.tap(AppScreens.withText(screen, "看回放"));
        AppScreens.startNext(room, LivePlaybackActivity.class, server);
        assertEquals("302", server.lastRequest("tvPlayback.html").param("push_id"));
    }

    /**
     * The rank and guard tabs show what they load: the week's contributors, whose rows open their
     * cards, and for a user who is no guardian the button that opens guardianship, whose card is
     * bought through its dialogs.
     */
    @Test
    public void theRankTabListsTheWeekWithCardsAndAUserWhoIsNoGuardianBuysACard() {
        server.answer("mapi.liveapp.example/app/android/v3.9/tvGuardian-relation.html", "{\"code\":102,\"message\":\"\",\"result\":{}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(com.m4399.renvania.R.id.btn_hot));
        AppScreens.tapText(main.getWindow().getDecorView(), "一起上分");
        LivePlayerActivity room = AppScreens.startNext(main, LivePlayerActivity.class, server).get();
        View screen = room.getWindow().getDecorView();
        turnTo(screen, "排行榜", R.id.view_pager);
        turnTo(screen, "周榜", R.id.vp_rank_view_pager);
        // a contributor's row opens their card
        AppScreens.tapText(screen, "观众甲");
        AppScreens.settle(server, 3000);
        assertNotNull(AppScreens.withText(AppScreens.latestDialog().getWindow().getDecorView(), "观众甲"));
        AppScreens.latestDialog().dismiss();

        turnTo(screen, "守护", R.id.view_pager);
        AppScreens.tap(AppScreens.withText(screen, room.getString(R.string.ypsdk_guardian_buy)));
        GuardianBuyActivity buy = AppScreens.startNext(room, GuardianBuyActivity.class, server).get();
        AppScreens.tapText(buy.getWindow().getDecorView(), "100盒币");
        AppScreens.tapText(AppScreens.latestDialog().getWindow().getDecorView(), room.getString(R.string.ypsdk_guardian_buy_now));
        AppScreens.settle(server, 5000);
        assertEquals("1", server.lastRequest("tvGuardian-buy.html").param("type"));
        AppScreens.tapText(AppScreens.latestDialog().getWindow().getDecorView(), "查看我的守护");
        View mine = AppScreens.startNext(buy, MyGuardianActivity.class, server).get().getWindow().getDecorView();
        assertNotNull(AppScreens.withText(mine, "已守护30天"));
    }

    /** Taps the tab showing {@code tab} and lets its pager scroll to the page, as frames do on a device. */
    private void turnTo(View screen, String tab, int pagerId) {
        AppScreens.tapText(screen, tab);
        AppScreens.pass(1000);
        AppScreens.shown(screen, pagerId).computeScroll();
        AppScreens.settle(server, 3000);
    }
}
