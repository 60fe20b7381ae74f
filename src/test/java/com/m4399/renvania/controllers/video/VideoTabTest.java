/*
 * Drives the video tab and a game's label pages through MainActivity against a local server, and
 * also checks one ranking card on its own. Each test gets a new server, so answers registered with
 * server.answer apply only to that test and the rest come from the server's defaults. Most tests
 * start the app to its main screen, tap the video button and let requests settle. They then read
 * texts, view bounds, started intents or the requests the server recorded.
 */
package com.m4399.renvania.controllers.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.google.gson.Gson;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideoPageInfo;
import com.m4399.renvania.widget.GalleryBanner;
import com.m4399.renvania.widget.VideoItemView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** The video tab's recommended list and a game's label pages. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    /**
     * A new instance for each test, started in startServer and stopped in stopServer.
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

    /** Native graphics: the texts take the widths they are drawn with, which the row's places depend on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoTabListsVideosAndOpensTheTappedOne() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        View page = main.getCurrentFragment().getView();
        List<String> texts = AppScreens.texts(page);
        // Both the video's title and the tab's own label must be on screen; if not, the message
        // lists every text that was found.
        assertTrue(texts.toString(), texts.contains("五杀集锦") && texts.contains("推荐"));

        // withText finds the title's own text view, and climbing its parents to the VideoItemView
        // keeps the later lookups inside this one card rather than the whole page.
        View item = AppScreens.withText(page, "五杀集锦");
        while (!(item instanceof VideoItemView)) {
            item = (View) item.getParent();
        }
        // the title and the author each have their own place on the card
        Rect title = new Rect();
        Rect author = new Rect();
        AppScreens.withText(item, "五杀集锦").getGlobalVisibleRect(title);
        AppScreens.withText(item, "主播一号").getGlobalVisibleRect(author);
        assertFalse(title + " " + author, Rect.intersects(title, author));
        // so have the follow and comment buttons in the row under the picture
        Rect follow = new Rect();
        Rect comment = new Rect();
        item.findViewById(R.id.lav_follow).getGlobalVisibleRect(follow);
        item.findViewById(R.id.iv_comment).getGlobalVisibleRect(comment);
        assertFalse(follow + " " + comment, Rect.intersects(follow, comment));
        // Tapping the card's background starts the player, and Robolectric records the started
        // intent without running it, so the test stays on the main screen.
        AppScreens.tap(item.findViewById(R.id.opt_bg));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        // The video travels as a parcelable inside the playData bundle, and id 5001 is the card
        // that was tapped.
        Video video = next.getBundleExtra("playData").getParcelable("video");
        assertEquals(5001, video.getId());

        // scrolled to its end, the list asks the next page, which holds no more videos: the two
        // videos stay with the list's end row, none shows twice
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Scrolling to the last adapter position is what makes the list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppScreens.settle(server, 5000);
        // Three items are the two videos plus the end row; a page shown twice would raise the
        // count.
        assertEquals(3, list.getAdapter().getItemCount());
        // The next-page request starts at key 2, just past the two videos already loaded.
        assertEquals("2", server.lastRequest("home-video.html").param("startKey"));
    }

    /** A card's follow button follows its author, and a second tap unfollows. */
    @Test
    public void theFollowButtonOfACardFollowsAndUnfollows() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        // Following needs a logged-in user, so the login comes before the tab is opened.
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        View item = AppScreens.withText(main.getCurrentFragment().getView(), "五杀集锦");
        while (!(item instanceof VideoItemView)) {
            item = (View) item.getParent();
        }
        AppScreens.tap(item.findViewById(R.id.lav_follow));
        AppScreens.settle(server, 3000);
        // The follow request names the uid of the card's author.
        assertEquals("2001", server.lastRequest("Follow-followAndRemind.html").param("follow_uid"));
        // the card drops a tap within a second (of the clock) of its last one
        AppScreens.sleep(1000);
        AppScreens.tap(item.findViewById(R.id.lav_follow));
        AppScreens.settle(server, 3000);
        assertNotNull(server.lastRequest("Follow-unfollow.html"));
    }

    @Test
    public void aGamesLabelPageShowsItsVideosTitles() {
        // These answers replace the defaults for the tab bar, the game's detail and its tab's
        // list, so the game page has one tab and two videos. They must be registered before the
        // app starts asking for them.
        String api = "api.example/app/android/v3.9/";
        server.answer(api + "home-videoNavBar.html", "{\"code\":100,\"message\":\"\",\"result\":[{\"relate_id\":11,\"title\":\"王者荣耀\"}]}");
        server.answer(api + "game-newVideoDetail.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"tab\":[{\"tab_name\":\"集锦\",\"tab_type\":\"2\"}],\"carousel\":[]}}");
        server.answer(api + "game-newTabVideo.html", "{\"code\":100,\"message\":\"\",\"result\":{\"data\":["
                + "{\"video_id\":6001,\"video_name\":\"团战集锦\",\"author\":\"主播一号\",\"play_num\":100},"
                + "{\"video_id\":6002,\"video_name\":\"单杀教学\",\"author\":\"主播二号\",\"play_num\":200}]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        // Tapping the game's name in the tab bar opens its label page, which asks for the detail
        // and then the tab's videos.
        AppScreens.tapText(main.getCurrentFragment().getView(), "王者荣耀");
        AppScreens.settle(server, 10000);
        List<String> texts = AppScreens.texts(main.getCurrentFragment().getView());
        // The tab name from the detail answer and both video names from the tab list must all
        // show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("集锦", "团战集锦", "单杀教学")));
    }

    /** A ranking card that gets its lists again while its second tab is chosen keeps showing that tab's users. */
    @Test
    public void aRankingCardRefreshedOnItsSecondTabKeepsThatTabsUsers() {
        // Two ranking lists with one user each are parsed straight into the entity, so the card is
        // tested without any request.
        VideoPageInfo.RankingList ranks = new Gson().fromJson("{\"data\":["
                + "{\"title\":\"达人榜\",\"userList\":[{\"nick\":\"达人一号\",\"uid\":\"2001\"}]},"
                + "{\"title\":\"萌新榜\",\"userList\":[{\"nick\":\"萌新一号\",\"uid\":\"2002\"}]}]}", VideoPageInfo.RankingList.class);
        RankingListCardView card = new RankingListCardView(RuntimeEnvironment.getApplication());
        card.setRankingLists(ranks.getData());
        // Choosing the second tab before the second setRankingLists is the case under test: the
        // refresh must not fall back to the first list.
        AppScreens.tap(card.findViewById(R.id.tab_mengxin));
        card.setRankingLists(ranks.getData());
        BaseRecyclerAdapter users = (BaseRecyclerAdapter) ((RecyclerView) card.findViewById(R.id.recycler_view)).getAdapter();
        // Had the refresh reset the card to its first tab, item 0 would be the first list's user
        // instead.
        assertEquals("萌新一号", ((VideoPageInfo.RankingList.Data.User) users.getItem(0)).getNick());
    }

    @Test
    public void theRankEntryOpensTheRankPageTheServerNames() {
        // The rank address points at the local server, so the test knows exactly which address the
        // page should carry.
        String rank = server.baseUrl() + "/www.videoapp.example/mobile/agreement.htm";
        // The config entry keyed video_rank_url is registered before startup, so it is in place
        // for whichever request reads the config.
        server.answer("api.example/app/android/v3.9/home-getConfig.html", "{\"code\":100,\"message\":\"\",\"result\":{\"config\":["
                + "{\"key\":\"video_rank_url\",\"value\":\"" + rank + "\",\"message\":\"\"}]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.tap(main.getCurrentFragment().getView().findViewById(R.id.video_rank_view));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActiveDetailPageActivity.class.getName(), next.getComponent().getClassName());
        // The page opens with the configured address, unchanged, as its url extra.
        assertEquals(rank, next.getStringExtra("url"));
    }

    /** A game's page turns its carousel every three seconds, on past its third picture. */
    @Test
    public void aGamesCarouselKeepsTurning() {
        String api = "api.example/app/android/v3.9/";
        server.answer(api + "home-videoNavBar.html", "{\"code\":100,\"message\":\"\",\"result\":[{\"relate_id\":11,\"title\":\"王者荣耀\"}]}");
        StringBuilder carousel = new StringBuilder();
        // Builds five carousel entries with ids 7001 to 7005 and puts a comma only before the
        // second and later ones, so the JSON array stays valid.
        for (int i = 1; i <= 5; i++) {
            carousel.append(i > 1 ? "," : "").append("{\"top\":1,\"video_id\":700").append(i)
                    .append(",\"video_name\":\"集锦").append(i).append("\"}");
        }
        server.answer(api + "game-newVideoDetail.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"tab\":[{\"tab_name\":\"集锦\",\"tab_type\":\"2\"}],\"carousel\":[" + carousel + "]}}");
        // An empty tab list leaves the carousel as the page's only content.
        server.answer(api + "game-newTabVideo.html", "{\"code\":100,\"message\":\"\",\"result\":{\"data\":[]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tapText(main.getCurrentFragment().getView(), "王者荣耀");
        AppScreens.settle(server, 10000);
        GalleryBanner banner = main.getCurrentFragment().getView().findViewById(R.id.gallery_banner);
        // Four three-second steps of the clock, one for each turn of the carousel.
        for (int turn = 0; turn < 4; turn++) {
            AppScreens.pass(3000);
        }
        // One more second of slack, so the check does not fall right on a turn's boundary.
        AppScreens.pass(1000);
        // currentPosition is private to the banner, so it is read by reflection. Ending on
        // position 4 means the banner kept turning beyond index 2, its third picture.
        assertEquals(4, (int) ReflectionHelpers.getField(banner, "currentPosition"));
    }
}
