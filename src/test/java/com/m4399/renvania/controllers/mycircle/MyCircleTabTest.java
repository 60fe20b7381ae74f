/*
 * Covers the my-circle tab and the pages it leads to. Each test starts the app against a fresh
 * test server, often after setting endpoint answers as JSON. The tests check the posts list with
 * its 16:9 player, what follow management and followed lives offer a visitor and a logged-in user,
 * the special-care button with its guide and tab, and lives offered to a user who follows no
 * anchor. They also check a repost whose video comes back, the find-friend experts list after a
 * filter, and a refused subscription list. Where rows appear only after the pager moves, the test
 * passes time and draws the page into a bitmap before reading texts.
 */
package com.m4399.renvania.controllers.mycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.m4399.operate.controller.OpeHostActivity;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.personal.MyFansFollowActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** The "my circle" tab's dynamics of followed users and their lives. */
@RunWith(RobolectricTestRunner.class)
public class MyCircleTabTest {
    /**
     * Created before and stopped after each test; activities started in a test are not torn down
     * by stopServer.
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
    public void circleTabShowsPostsAndPlaysTheTappedOne() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        AppScreens.settle(server, 10000);
        View page = main.getCurrentFragment().getView();
        List<String> texts = AppScreens.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("动态", "主播一号", "五杀集锦")));
        // the post's video plays in its own 16:9 area
        Rect video = new Rect();
        assertTrue(page.findViewById(R.id.fl_player_container).getGlobalVisibleRect(video));
        // The expected height is width * 9 / 16 in integer division, with a tolerance of 1. For a
        // 1080-wide area that is 607, so any height from 606 to 608 passes.
        assertEquals(video.width() * 9 / 16, video.height(), 1);

        AppScreens.tap(page.findViewById(R.id.cl_item));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        // The player gets the tapped post in the playData bundle: the video whose id is 5001 and
        // playerType dynamic.
        Bundle data = next.getBundleExtra("playData");
        assertEquals(5001, data.<Video>getParcelable("video").getId());
        assertEquals("dynamic", data.getString("playerType"));
    }

    @Test
    public void followManagementAsksAVisitorToLogInAndThenOpensTheFollowList() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        AppScreens.tap(main.findViewById(R.id.v_follow));
        // peekNextStartedActivity reads the login intent without taking it off the list of started
        // activities.
        assertEquals(OpeHostActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        // a visitor's followed lives are a login row, not another user's anchors
        View page = main.getCurrentFragment().getView();
        AppScreens.tapText(page, "直播");
        AppScreens.settle(server, 5000);
        AppScreens.pass(1000);
        // A draw pass into an off-screen ARGB_8888 bitmap of the page's size moves the pager on,
        // so the live rows exist before their texts are read.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> texts = AppScreens.texts(page);
        // The login row's text must be present and the followed anchor's room title 一起上分 absent,
        // so a visitor never sees another user's follows.
        assertTrue(texts.toString(), texts.contains("登录后查看你关注的主播") && !texts.contains("一起上分"));

        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        AppScreens.tap(main.findViewById(R.id.v_follow));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFansFollowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("follow", next.getStringExtra("type"));
        // Once logged in, the follow list opens with type follow for the user's own uid.
        assertEquals(UserUtil.getUid(), next.getStringExtra("uid"));
    }

    @Test
    public void aFollowedLiveAnchorsCardOpensTheRoom() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        View page = main.getCurrentFragment().getView();
        AppScreens.tapText(page, "直播");
        AppScreens.settle(server, 5000);
        // the pager's scroll moves on as the screen is drawn, frame by frame
        AppScreens.pass(1000);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // the rows of a user who is logged in offer no login
        assertNull(AppScreens.shown(page, R.id.btn_login));
        // the first start's guide to the special-care button lies below the button, not over it
        Rect button = new Rect();
        Rect guide = new Rect();
        AppScreens.shown(page, R.id.v_operation).getGlobalVisibleRect(button);
        AppScreens.shown(page, R.id.v_guide).getGlobalVisibleRect(guide);
        // The guide's top at or below the button's bottom edge means the guide never covers the
        // button.
        assertTrue(button + " " + guide, guide.top >= button.bottom);
        // the button marks the anchor as special
        AppScreens.tap(AppScreens.shown(page, R.id.v_operation_area));
        AppScreens.settle(server, 5000);
        // The tap posts follow-setSpecial with type 1 and leaves the button selected.
        assertEquals("1", server.lastRequest("follow-setSpecial.html").param("type"));
        assertTrue(AppScreens.shown(page, R.id.v_operation).isSelected());

        AppScreens.tapText(page, "一起上分");
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), room.getComponent().getClassName());
        // The room started is the one of the card tapped by its title, 3001.
        assertEquals("3001", room.<LiveRoomInfo>getParcelableExtra("liveRoomInfo").getRoomId());

        // the special-care tab asks its own lists
        AppScreens.tapText(page, "特别关注");
        AppScreens.settle(server, 5000);
        // Switching to 特别关注 must send its own follow-specialRest request and show no network-error
        // text.
        assertTrue(server.lastRequest("follow-specialRest.html") != null);
        assertFalse(AppScreens.texts(page).toString(), AppScreens.texts(page).contains(main.getString(R.string.network_error)));
    }

    @Test
    public void aUserWhoFollowsNoAnchorIsOfferedLivesToWatch() {
        // One empty page answers both the followed lives and the followed anchors, which puts the
        // tab into its no-follow state with recommended lives.
        String empty = "{\"code\":100,\"message\":\"\",\"result\":{\"page\":1,\"more\":false,\"count\":0,\"data\":[]}}";
        server.answer("api.example/app/android/v3.9/follow-live.html", empty);
        server.answer("api.example/app/android/v3.9/follow-anchorRest.html", empty);
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        View page = main.getCurrentFragment().getView();
        AppScreens.tapText(page, "直播");
        AppScreens.settle(server, 5000);
        AppScreens.pass(1000);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> texts = AppScreens.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("还没有关注主播", "精彩直播", "主播二号")));

        // the cover under the audience count enters the room
        AppScreens.tap(((View) AppScreens.withText(page, "128").getParent()).findViewById(R.id.riv_picture));
        // The card is found by its audience count, 128, and tapped on the cover in the same
        // parent; the room opened is the recommended one, 3002.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("3002", room.<LiveRoomInfo>getParcelableExtra("liveRoomInfo").getRoomId());
    }

    @Test
    public void aRepostShowsItsOriginalAgainOnceTheVideoIsBack() {
        // repost is a format string whose %d fills video_status. The feed is answered with 1 for
        // the first load and with 0 for the second. video_url is built from baseUrl so that the
        // video is requested from this server.
        String repost = "{\"code\":100,\"message\":\"\",\"result\":{\"page\":1,\"more\":false,\"startKey\":\"\",\"login\":true,\"data\":[{"
                + "\"feed_type\":2,\"feed_id\":9002,\"video_id\":5001,\"uid\":\"2001\",\"author\":\"主播一号\",\"share_uid\":\"2002\","
                + "\"share_author\":\"玩家二号\",\"game_name\":\"王者荣耀\",\"video_name\":\"五杀集锦\",\"desc\":\"转发一下\","
                + "\"video_url\":\"" + server.baseUrl() + "/video.example/5001.mp4\",\"video_status\":%d}]}}";
        // the reposted video is away at first, then back
        server.answer("api.example/app/android/v3.9/feed-list.html", String.format(repost, 1));
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        AppScreens.settle(server, 10000);
        // Replacing the answer between the two tab taps makes the second load see the video back.
        server.answer("api.example/app/android/v3.9/feed-list.html", String.format(repost, 0));
        AppScreens.tap(main.findViewById(R.id.btn_mycircle));
        AppScreens.settle(server, 10000);
        TextView original = main.getCurrentFragment().getView().findViewById(R.id.tv_dynamic_share_content);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertTrue(original.getText().toString(), original.getText().toString().contains("主播一号"));
        // A positive text size rules out a view that is visible but drawn with no size.
        assertTrue(original.getTextSize() > 0);
    }

    /** The find-friend page's experts list shows the users it loads, and a row tapped in the filtered list opens its user. */
    @Test
    public void theExpertsListShowsTheLoadedUsersAndOpensTheTappedOneAfterAFilter() {
        // Two users and one filter group, 游戏, with two options. A row tapped after filtering must
        // open uid 3002.
        server.answer("api.example/app/android/v3.9/follow-recList.html", "{\"code\":100,\"message\":\"\",\"result\":{\"data\":["
                + "{\"uid\":\"3001\",\"author\":\"小明\",\"sign\":\"王者\"},{\"uid\":\"3002\",\"author\":\"小红\",\"sign\":\"吃鸡\"}],"
                + "\"filter\":{\"游戏\":[\"王者\",\"吃鸡\"]}}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        FindFriendActivity.enterActivity(main);
        ActivityController<FindFriendActivity> page = AppScreens.startNext(main, FindFriendActivity.class, server);
        // The experts fragment is reached by reflection, through FindFriendActivity's fragment
        // field and then its intelligentFragment.
        Fragment experts = ReflectionHelpers.getField(ReflectionHelpers.getField(page.get(), "fragment"), "intelligentFragment");
        List<String> texts = AppScreens.texts(experts.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小明", "小红")));

        // The first spinner in filterRow is set to position 2. After the pass, the recycler's
        // first row must be the user with uid 3002.
        LinearLayout filters = ReflectionHelpers.getField(ReflectionHelpers.getField(experts, "filterHelper"), "filterRow");
        ((Spinner) filters.getChildAt(0)).setSelection(2);
        AppScreens.pass(1000);
        AppScreens.tap(((RecyclerView) experts.getView().findViewById(R.id.recycler_view)).getChildAt(0));
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3002", next.getStringExtra("uid"));
        // This test's own activity is taken through pause, stop and destroy here, since stopServer
        // does not touch it.
        page.pause().stop().destroy();
    }

    /** A subscription list that the server refuses (code 0: no session) turns to the recommendations. */
    @Test
    public void aRefusedSubscriptionListShowsTheRecommendations() {
        // rss-list is refused with code 0 while rss-rec succeeds with an empty result.
        server.answer("api.example/app/android/v3.9/rss-list.html", "{\"code\":0,\"message\":\"请先登录\",\"result\":{}}");
        server.answer("api.example/app/android/v3.9/rss-rec.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        SubscriptionFragment subscriptions = new SubscriptionFragment();
        // The fragment is added straight into the main activity's content.
        // setUserVisibleHint(true) marks it visible, and the settle that follows lets its requests
        // run.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, subscriptions).commitNow();
        subscriptions.setUserVisibleHint(true);
        AppScreens.settle(server, 5000);
        assertTrue(server.lastRequest("rss-list.html") != null);
        for (Fragment tab : subscriptions.getChildFragmentManager().getFragments()) {
            // Each child fragment must be hidden exactly when it is a SubscriptionListFragment, so
            // the list is hidden and every other child shows.
            assertEquals(tab.toString(), tab instanceof SubscriptionListFragment, tab.isHidden());
        }
    }
}
