/*
 * Opens LivePlayerActivity through LiveRoomStandIn and drives it from outside. It publishes chat
 * on the server's channels, sets an answer for one API endpoint at a time, clicks the room's
 * views, and moves the main looper forward by hand. Results that come through the server are
 * polled with MainLooper.until instead of being asserted at once. Panels and lists are found with
 * LiveRoomStandIn's find, fragment and shows helpers. The MyGuardianActivity tests build that
 * activity themselves and destroy it before they end; tearDown closes the room and stops the
 * server.
 */
package com.renvania.media.live.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.live.LiveRoomStandIn;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.live.R;
import com.renvania.media.live.effect.FollowController;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.window.FloatWindow;
import com.renvania.media.live.player.window.LiveWindowManager;
import com.renvania.media.live.player.ui.guardian.GuardianRankFragment2;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;
import com.renvania.media.live.player.ui.rank.ContributionRankFragment;
import com.renvania.media.player.widget.VideoPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    private LiveRoomStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveRoomStandIn();
    }

    @After
    public void tearDown() {
        // Closes the room and stops the server, and so the floating-window singleton, after each
        // test.
        standIn.stop();
    }

    private static boolean chatShows(LivePlayerActivity activity, String text) {
        // The chat list's adapter can still be null; the loop condition then returns false, so
        // MainLooper.until keeps polling.
        LiveChatAdapter adapter = (LiveChatAdapter) ((RecyclerView) activity.findViewById(R.id.chat_recycle_view)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getDataSize(); i++)
            if (text.equals(adapter.getItem(i).getMessage()))
                return true;
        return false;
    }

    @Test
    public void aRoomOpenedByItsIdShowsItsInfoPlaysItsStreamAndItsChat() throws InterruptedException {
        // openRoom returns only after the room's chat channel has its one subscriber.
        LivePlayerActivity activity = standIn.openRoom();
        assertEquals("直播中", ((TextView) activity.findViewById(R.id.tv_landscape_title)).getText().toString());
        VideoPlayer player = LiveRoomStandIn.find(activity.getWindow().getDecorView(), VideoPlayer.class);
        // The video path points at the test server's base URL, so the stream is served by it.
        assertEquals(standIn.live.server.baseUrl() + "/video.example/media/sample.mp4", player.getVideoPath());
        // Calls the texture view's listener by hand with a 1280x720 surface, as the system would
        // once the view has one; the wait for isPlaying needs it.
        player.getVideoTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        MainLooper.until(player::isPlaying);

        // System 0 is a plain chat message; it must show up in the chat list.
        standIn.live.server.chat().publish(LiveRoomStandIn.CHANNEL, "{\"system\":0,\"uid\":\"7001\",\"userNick\":\"观众\",\"msg\":\"大家好\"}");
        MainLooper.until(() -> chatShows(activity, "大家好"));
    }

    @Test
    public void pinnedMessagesOfTheFirstIdentityShowAheadOfTheOthersInTheOrderTheyCame() throws InterruptedException {
        LivePlayerActivity activity = standIn.openRoom();
        TextView pinned = activity.findViewById(R.id.tv_top_chat_msg);
        // Each entry is text:identityType; the text becomes msg and the number becomes
        // identityType.
        String[] messages = {"置顶一:0", "贵宾甲:1", "置顶二:0", "贵宾乙:1"};
        for (String message : messages)
            standIn.live.server.chat().publish(LiveRoomStandIn.CHANNEL, "{\"system\":0,\"uid\":\"7001\",\"userNick\":\"观众\",\"is_stick\":true,"
                    + "\"identityType\":" + message.split(":")[1] + ",\"msg\":\"" + message.split(":")[0] + "\"}");
        // Waits until the last message is in the chat, so all four have arrived before the pinned
        // bar is checked.
        MainLooper.until(() -> chatShows(activity, "贵宾乙"));

        // The expected order: 置顶一 first, then the identityType 1 messages 贵宾甲 and 贵宾乙 in the order
        // sent, and 置顶二 last, though it was sent before 贵宾乙.
        for (String shown : new String[] {"置顶一", "贵宾甲", "贵宾乙", "置顶二"}) {
            assertTrue(shown, pinned.isShown() && pinned.getText().toString().contains(shown));
            // Moving the main looper forward three seconds moves the pinned bar on to the next
            // message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void aSignedInViewerSendsAChatMessageButNotAnEmptyOne() throws InterruptedException {
        shadowOf(standIn.live.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIn.signIn("6001");
        LivePlayerActivity activity = standIn.openRoom();
        // Waits for the relate request and then for the joining notice, so the room is settled
        // before sending.
        MainLooper.until(() -> standIn.live.server.lastRequest("tvManager-relate.html") != null);
        MainLooper.until(() -> chatShows(activity, activity.getString(R.string.ypsdk_coming)));
        EditText input = activity.findViewById(R.id.et_chat);

        // Text of spaces only counts as empty: the send brings up the empty-message toast.
        input.setText("  ");
        activity.findViewById(R.id.tv_chat_send).performClick();
        assertEquals(activity.getString(R.string.ypsdk_can_not_send_empty), ShadowToast.getTextOfLatestToast());

        // About a second of real time, not looper time, passes before the second send.
        Thread.sleep(1100);
        input.setText("主播好");
        activity.findViewById(R.id.tv_chat_send).performClick();
        MainLooper.until(() -> chatShows(activity, "主播好"));
        // A sent message clears the input.
        assertEquals("", input.getText().toString());
        // The message id that was sent starts with the sender's uid.
        assertTrue(standIn.live.server.lastRequest("chat-msg.html").param("msg_id").startsWith("6001"));
    }

    @Test
    public void aViewerSendsAGiftSeesItsEffectAndTheirBalance() throws InterruptedException {
        shadowOf(standIn.live.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIn.signIn("6001");
        LivePlayerActivity activity = standIn.openRoom();
        // Opening the gift panel loads the balance, which the server gives as 500.
        activity.findViewById(R.id.ibtn_gift).performClick();
        TextView balance = activity.findViewById(R.id.tv_hebi);
        MainLooper.until(() -> "500".equals(balance.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.tv_send).performClick();
        // One gift takes the balance from 500 to 499, so this gift costs 1.
        MainLooper.until(() -> "499".equals(balance.getText().toString()));
        StandInServer.Request give = standIn.live.server.lastRequest("tvReward-give.html");
        // The gift request carries type 1 and the room's anchor uid.
        assertEquals("1", give.param("type"));
        assertEquals(LiveRoomStandIn.ANCHOR, give.param("anchorUid"));

        // The live server tells the room of the gift, as it does every gift sent there.
        standIn.live.server.chat().publish(LiveRoomStandIn.CHANNEL, "{\"system\":2,\"uid\":\"6001\",\"userNick\":\"观众甲\","
                + "\"userImg\":\"" + standIn.live.server.baseUrl() + "/img.example/live/face-1.png\",\"giftType\":1,\"comboTimes\":1,\"msg\":\"送出小花\"}");
        RecyclerView giftMessages = activity.findViewById(R.id.rv_gift_msg_container);
        // The gift message added one row to the gift list.
        MainLooper.until(() -> giftMessages.getAdapter() != null && giftMessages.getAdapter().getItemCount() == 1);
    }

    /** On a phone's screen: the panels open under the player, whose height they leave free. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRankGuardianSunshineAndPlayTogetherPanelsOpen() throws InterruptedException {
        // Signed in as 6001 before the room opens.
        standIn.signIn("6001");
        LivePlayerActivity activity = standIn.openRoom();
        ViewPager pages = activity.findViewById(R.id.view_pager);
        // Page 2 of the pager holds the contribution rank; page 3 holds the guardian rank.
        pages.setCurrentItem(2);
        View rank = LiveRoomStandIn.fragment(activity, ContributionRankFragment.class).getView();
        MainLooper.until(() -> LiveRoomStandIn.shows(rank, R.id.tv_user_name, "观众甲"));

        pages.setCurrentItem(3);
        View guardian = LiveRoomStandIn.fragment(activity, GuardianRankFragment2.class).getView();
        MainLooper.until(() -> LiveRoomStandIn.shows(guardian, R.id.tv_guardian_rank_top_nick, "观众甲"));

        // The special button opens ActiveCollectionsDialog, which is found as a fragment only
        // after it appears.
        activity.findViewById(R.id.ibtn_special).performClick();
        MainLooper.until(() -> LiveRoomStandIn.fragment(activity, ActiveCollectionsDialog.class) != null);
        View panels = LiveRoomStandIn.fragment(activity, ActiveCollectionsDialog.class).getView();
        // The sunshine panel shows the current and max sunshine as 30/300, and the user's value of
        // 10.
        MainLooper.until(() -> LiveRoomStandIn.shows(panels, R.id.tv_current_sunshine, "30/300")
                && LiveRoomStandIn.shows(panels, R.id.tv_sunshine_value, "阳光值 10"));
        // The play-together panel shows the anchor's nick and the price.
        MainLooper.until(() -> LiveRoomStandIn.shows(panels, R.id.tv_anchor_nick, "主播")
                && LiveRoomStandIn.shows(panels, R.id.tv_accompany_price, "10"));
    }

    /** The guard tab opens my guardianships, one of an anchor whose info is gone listed too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myGuardianshipsListOneWhoseAnchorInfoIsGone() throws InterruptedException {
        // The one guardianship is of anchor 5002, with a level but no anchor_info.
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-myList.html", "{\"code\":100,\"message\":\"\",\"result\":{\"list\":[{\"uid\":\"6001\","
                + "\"anchor_uid\":\"5002\",\"value\":\"50\",\"duration\":\"30\",\"rank\":2,\"lose\":false,\"residue\":30,"
                + "\"level\":{\"level\":1,\"content\":\"初级守护\",\"begin\":0,\"end\":100,\"exp_begin\":\"0\"}}]}}");
        // The relation answer for 5001, the room's anchor, is set as well.
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-relation.html", "{\"code\":100,\"message\":\"\",\"result\":{\"anchor_uid\":\"5001\","
                + "\"uid\":\"6001\",\"level\":{\"level\":1,\"content\":\"初级守护\",\"begin\":0,\"end\":100},\"duration\":30,\"use\":1,\"is_valid\":1,\"value\":50,\"rank\":1}}");
        standIn.signIn("6001");
        LivePlayerActivity activity = standIn.openRoom();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        View guardian = LiveRoomStandIn.fragment(activity, GuardianRankFragment2.class).getView();
        // Waits until the operate button is shown before clicking it.
        MainLooper.until(() -> guardian.findViewById(R.id.tv_guardian_operate_btn).isShown());
        guardian.findViewById(R.id.tv_guardian_operate_btn).performClick();
        // The click starts MyGuardianActivity from the application; Robolectric only records that
        // intent, so the activity is built from it here.
        Intent mine = shadowOf(standIn.live.app).getNextStartedActivity();
        ActivityController<MyGuardianActivity> list = Robolectric.buildActivity(MyGuardianActivity.class, mine).setup();
        MainLooper.until(() -> LiveRoomStandIn.shows(list.get().getWindow().getDecorView(), R.id.tv_badge_level, "初级守护"));
        // The extra activity is destroyed here, because tearDown only closes the room.
        list.pause().stop().destroy();
    }

    /** A guardianship whose badge level is missing is listed, its value out of 0. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myGuardianshipsListOneWithoutABadgeLevel() throws InterruptedException {
        // This entry has no level field at all.
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-myList.html", "{\"code\":100,\"message\":\"\",\"result\":{\"list\":[{\"uid\":\"6001\","
                + "\"anchor_uid\":\"5002\",\"value\":\"50\",\"duration\":\"30\",\"rank\":2,\"lose\":false,\"residue\":30}]}}");
        standIn.signIn("6001");
        ActivityController<MyGuardianActivity> list = Robolectric.buildActivity(MyGuardianActivity.class,
                new Intent(standIn.live.app, MyGuardianActivity.class)).setup();
        // With no level, the value is shown out of 0: 50/0.
        MainLooper.until(() -> LiveRoomStandIn.shows(list.get().getWindow().getDecorView(), R.id.tv_guardian_value_rate, "守护值：50/0"));
        list.pause().stop().destroy();
    }

    /** Wearing one guardian's badge while another's is worn asks the server to wear it, and the worn mark moves. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void wearingAGuardiansBadgeTakesOffTheOneWorn() throws InterruptedException {
        String level = "\"level\":{\"level\":1,\"content\":\"初级守护\",\"begin\":0,\"end\":100}";
        // 5002 is not worn (use 0) and 5003 is worn (use 1); as the waits below expect, they sit
        // at positions 1 and 2.
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-myList.html", "{\"code\":100,\"message\":\"\",\"result\":{\"list\":["
                + "{\"anchor_uid\":\"5002\",\"value\":\"50\",\"use\":0,\"anchor_info\":{\"nick\":\"主播乙\"}," + level + "},"
                + "{\"anchor_uid\":\"5003\",\"value\":\"50\",\"use\":1,\"anchor_info\":{\"nick\":\"主播丙\"}," + level + "}]}}");
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-useBadge.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        standIn.signIn("6001");
        ActivityController<MyGuardianActivity> list = Robolectric.buildActivity(MyGuardianActivity.class,
                new Intent(standIn.live.app, MyGuardianActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.rlv_guardian_anchor);
        MainLooper.until(() -> "已佩戴".equals(wornMark(rows, 2)));
        // Tapping 5002's badge button opens a confirm dialog, which is then confirmed.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_use_badge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        MainLooper.until(() -> "已佩戴".equals(wornMark(rows, 1)));
        // The mark on 5003, worn before, goes back to 佩戴.
        assertEquals("佩戴", wornMark(rows, 2));
        assertEquals("5002", standIn.live.server.lastRequest("tvGuardian-useBadge.html").param("anchor_uid"));
        // The wear request names 5002 and sends no detach parameter.
        assertEquals(null, standIn.live.server.lastRequest("tvGuardian-useBadge.html").param("detach"));
        list.pause().stop().destroy();
    }

    /** A badge whose anchor's info is gone is worn through its dialog too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aBadgeWhoseAnchorInfoIsGoneIsWornToo() throws InterruptedException {
        String level = "\"level\":{\"level\":1,\"content\":\"初级守护\",\"begin\":0,\"end\":100}";
        // Here 5002 has no anchor_info, so it has no nick.
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-myList.html", "{\"code\":100,\"message\":\"\",\"result\":{\"list\":["
                + "{\"anchor_uid\":\"5002\",\"value\":\"50\",\"use\":0," + level + "},"
                + "{\"anchor_uid\":\"5003\",\"value\":\"50\",\"use\":1,\"anchor_info\":{\"nick\":\"主播丙\"}," + level + "}]}}");
        standIn.live.server.answer(LiveStandIn.API + "tvGuardian-useBadge.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        standIn.signIn("6001");
        ActivityController<MyGuardianActivity> list = Robolectric.buildActivity(MyGuardianActivity.class,
                new Intent(standIn.live.app, MyGuardianActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.rlv_guardian_anchor);
        MainLooper.until(() -> "已佩戴".equals(wornMark(rows, 2)));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_use_badge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        MainLooper.until(() -> "已佩戴".equals(wornMark(rows, 1)));
        // The toast leaves an empty gap where the anchor's nick would go.
        assertEquals("已为你佩戴  守护徽章", ShadowToast.getTextOfLatestToast());
        list.pause().stop().destroy();
    }

    /**
     * Returns null for a row that is not laid out yet, so the waits keep polling.
     */
    private static String wornMark(RecyclerView rows, int position) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_use_badge)).getText().toString();
    }

    /** The anchor tab lists the videos the anchor reposted, one whose author's nick holds an ampersand among them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAnchorTabListsARepostedVideoWhoseAuthorsNickHoldsAnAmpersand() throws InterruptedException {
        // The author's nick comes HTML-escaped, with &amp;.
        standIn.live.server.answer(LiveStandIn.API + "feed-anchorList.html", "{\"code\":100,\"message\":\"\",\"result\":{\"page\":1,\"more\":false,\"startKey\":\"\","
                + "\"data\":[{\"feed_type\":2,\"feed_id\":9101,\"video_id\":\"5002\",\"video_name\":\"上分\",\"video_status\":0,\"uid\":\"5001\","
                + "\"author\":\"猫&amp;狗\",\"game_name\":\"王者荣耀\",\"desc\":\"新手上路看这个\",\"commentList\":[]}]}}");
        LivePlayerActivity activity = standIn.openRoom();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View anchor = LiveRoomStandIn.fragment(activity, LiveAnchorFragment.class).getView();
        // The row shows the nick unescaped to 猫&狗 and joined to the video name with a full-width
        // colon.
        MainLooper.until(() -> LiveRoomStandIn.shows(anchor, R.id.tv_origin_content, "猫&狗：上分"));
    }

    @Test
    public void thePanelsWithNoTabTheyKnowCloseOnBack() throws InterruptedException {
        // The play tabs answer holds a single tab, keyed vote.
        standIn.live.server.answer(LiveStandIn.API + "tvPlay-playTab.html", "{\"code\":100,\"message\":\"\",\"result\":{\"data\":[{\"key\":\"vote\",\"title\":\"投票\"}]}}");
        LivePlayerActivity activity = standIn.openRoom();
        activity.findViewById(R.id.ibtn_special).performClick();
        // Waits until the menu fragment is inside the panels before taking the dialog.
        MainLooper.until(() -> LiveRoomStandIn.fragment(activity, ActiveMenuFragment.class) != null);
        Dialog panels = LiveRoomStandIn.fragment(activity, ActiveCollectionsDialog.class).getDialog();

        // A back press is a key down followed by a key up, both sent to the dialog.
        panels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs what the back press posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panels.isShowing());
    }

    /** A summon of this room that is already complete when the room opens shows its completion. */
    @Test
    public void aSummonCompleteWhenTheRoomOpensShowsItsCompletion() throws InterruptedException {
        // The summon's push_id of -1 matches the push id that openRoom gives the room;
        // visit_status and is_join are both 1.
        standIn.live.server.answer(LiveStandIn.API + "groupCome-GroupComeNew.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"gc_id\":\"31\",\"push_id\":-1,\"level\":\"1\","
                + "\"is_upgrade\":\"1\",\"visit_status\":1,\"countdown\":\"60\",\"is_join\":\"1\"}}");
        LivePlayerActivity activity = standIn.openRoom();
        View assemble = activity.findViewById(R.id.guild_assemble_view);
        MainLooper.until(() -> assemble.getVisibility() == View.VISIBLE);
        // The complete frame shows and the gathering layout is hidden.
        assertEquals(View.VISIBLE, assemble.findViewById(R.id.fl_assemble_Complete).getVisibility());
        assertEquals(View.GONE, assemble.findViewById(R.id.cl_assemble_layout).getVisibility());
    }

    /** The site's floating messages cross the room one after another; an empty one is passed over. */
    @Test
    public void floatingMessagesBehindAnEmptyOneStillCross() throws InterruptedException {
        LivePlayerActivity activity = standIn.openRoom();
        List<String> crossing = new ArrayList<>();
        ((ViewGroup) activity.findViewById(R.id.gev_global_effect)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                crossing.add(((TextView) child.findViewById(R.id.tv_message)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Published on live-common, not the room's channel; the middle message is empty.
        for (String msg : new String[]{"全站飘屏一", "", "全站飘屏三"})
            standIn.live.server.chat().publish("live-common", "{\"system\":3,\"is_float\":1,\"msg\":\"" + msg + "\"}");
        // At most 300 rounds of 100 ms of looper time plus 10 ms of real time, which is up to 30 s
        // of looper time, stopping once two messages have crossed.
        for (int i = 0; i < 300 && crossing.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The empty message never crosses, and the one after it still does.
        assertEquals(Arrays.asList("全站飘屏一", "全站飘屏三"), crossing);
    }

    @Test
    public void aViewerFollowsTheAnchor() throws InterruptedException {
        // The room's anchor comes back with relate 0, so the viewer is not following yet.
        standIn.live.server.answer(LiveStandIn.API + "follow-relation.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"relate\":[{\"uid\":\"5001\",\"relate\":0}]}}");
        standIn.signIn("6001");
        LivePlayerActivity activity = standIn.openRoom();
        FollowController follow = activity.getFollowController();
        // The follow bar is checked only once the relation has loaded.
        MainLooper.until(follow::isRelationLoaded);
        View followBar = activity.findViewById(R.id.ll_anchor_follow);
        assertEquals(View.VISIBLE, followBar.getVisibility());

        // Clicking the follow view sends the follow request.
        activity.findViewById(R.id.lav_follow_anchor).performClick();
        MainLooper.until(follow::isFollowed);
        // The follow request names the room's anchor, and the bar hides afterwards.
        assertEquals(LiveRoomStandIn.ANCHOR, standIn.live.server.lastRequest("Follow-followAndRemind.html").param("follow_uid"));
        assertEquals(View.GONE, followBar.getVisibility());
    }

    @Test
    public void theRoomShrinksIntoTheFloatingWindowAndComesBack() throws InterruptedException {
        // Overlays are allowed so the room may shrink into the window; stop() turns this back off.
        ShadowSettings.setCanDrawOverlays(true);
        LivePlayerActivity activity = standIn.openRoom();
        VideoPlayer player = LiveRoomStandIn.find(activity.getWindow().getDecorView(), VideoPlayer.class);
        // Gives the player a surface, as in the first test, so it can start playing.
        player.getVideoTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        MainLooper.until(player::isPlaying);

        // Pausing the room shows the floating window.
        standIn.room().pause();
        assertTrue(LiveWindowManager.getInstance().isWindowShow());
        FloatWindow window = null;
        // Looks through the views added to the window manager; if there are several FloatWindows,
        // the last one is kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(standIn.live.app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (view instanceof FloatWindow)
                window = (FloatWindow) view;
        assertTrue(window.isShowing());
        // The same player view now sits in the window's player frame.
        assertTrue(player.getParent() == window.findViewById(R.id.fl_float_player));

        // A tap on the window goes back to the room.
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap starts LivePlayerActivity from the application, carrying this room's info.
        Intent back = shadowOf(standIn.live.app).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(LiveRoomStandIn.ROOM, ((LiveRoomInfo) back.getParcelableExtra("liveRoomInfo")).getRoomId());

        // Resuming the room hides the window and puts the player back in the player fragment's
        // container.
        standIn.room().resume();
        assertFalse(LiveWindowManager.getInstance().isWindowShow());
        assertFalse(window.isShowing());
        assertTrue(player.getParent() == LiveRoomStandIn.fragment(activity, LivePlayerFragment.class).getView().findViewById(R.id.yp_player_container));
    }
}
