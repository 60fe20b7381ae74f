/*
 * Exercises SearchActivity on a fixed 360 by 640 dp screen against a StandInServer. One test
 * enters from the home bar and walks the all-results, video and live tabs. The others build the
 * page directly and check suggestions, an empty query and a query with no results. Checks read the
 * last request the server received for an endpoint and the texts the page shows, so each step that
 * sends a request is followed by settle before its assertions.
 */
package com.m4399.renvania.controllers.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Search, from the home tab's search bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens search as a user would: the bar inside the home title must be visible on screen,
     * otherwise the test fails here rather than at a later step.
     */
    private SearchActivity openSearch() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        View bar = main.findViewById(R.id.title_search_bar).findViewById(R.id.ll_search);
        assertTrue(bar.getGlobalVisibleRect(new Rect()));
        AppScreens.tap(bar);
        return AppScreens.startNext(main, SearchActivity.class, server).get();
    }

    @Test
    public void searchFromTheHomeBarShowsVideosAndUsers() {
        SearchActivity search = openSearch();
        View root = search.getWindow().getDecorView();
        // Hot words come with the page, so one of them must already be listed before it is tapped.
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains("和平精英"));
        // a hot word is searched when tapped
        AppScreens.tapText(root, "和平精英");
        AppScreens.settle(server, 5000);
        assertEquals("和平精英", server.lastRequest("search-word.html").param("word"));

        ((EditText) search.findViewById(R.id.et_search)).setText("王者");
        // The tap sends the typed word; the combined results page gets a longer settle allowance
        // than the other steps.
        AppScreens.tap(search.findViewById(R.id.tv_search));
        AppScreens.settle(server, 10000);

        List<String> texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.contains("游拍用户"));
        // the videos lie below the users: the user scrolls down to them
        search.findViewById(R.id.ll_all_has_result).scrollTo(0, search.findViewById(R.id.ll_video_result).getTop());
        texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.contains("五杀集锦"));
        // The latest search-word request must carry the typed word, not the hot word tapped
        // earlier.
        assertEquals("王者", server.lastRequest("search-word.html").param("word"));

        // the videos' own page lists them
        AppScreens.tapText(search.findViewById(R.id.search_tabs), "视频");
        AppScreens.settle(server, 5000);
        // the pager's scroll moves on as the screen is drawn, frame by frame
        AppScreens.pass(1000);
        // Drawing the window into a throwaway bitmap runs a frame, so the pager's scroll moves on
        // before the texts are read.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("王者", server.lastRequest("search-SuggestByVideo.html").param("word"));
        // The expected heading is built from the string resource with 1, so it matches whatever
        // that string holds.
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains(search.getString(R.string.search_result, 1)));

        // the lives' page names each room's anchor and audience
        AppScreens.tapText(search.findViewById(R.id.search_tabs), "直播");
        AppScreens.settle(server, 5000);
        AppScreens.pass(1000);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The room's title, its anchor's name and its audience figure must all be shown.
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).containsAll(Arrays.asList("一起上分", "游拍用户", "120")));
    }

    private SearchActivity searchPage() {
        // Built directly, without the main screen, for tests that need only the search page;
        // settle lets its opening requests be answered first.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppScreens.settle(server, 5000);
        return search;
    }

    @Test
    public void typingOffersSuggestionsAndATappedOneIsSearched() {
        SearchActivity search = searchPage();
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        // Typing alone, with no tap, sends the pregWord request for suggestions.
        AppScreens.settle(server, 5000);
        assertEquals("王", server.lastRequest("search-pregWord.html").param("word"));

        // The tap is looked up inside the match list only, so the same text elsewhere on the page
        // cannot be hit.
        AppScreens.tapText(search.findViewById(R.id.rv_match), "王者荣耀攻略");
        AppScreens.settle(server, 5000);
        assertEquals("王者荣耀攻略", server.lastRequest("search-word.html").param("word"));
    }

    @Test
    public void anEmptySearchOnlyAsksForAWord() {
        SearchActivity search = searchPage();
        AppScreens.tap(search.findViewById(R.id.tv_search));
        // An empty field only raises a toast; the null check proves no search-word request was
        // made at all.
        assertEquals(search.getString(R.string.input_no_search_word), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("search-word.html"));
    }

    @Test
    public void aSearchWithoutResultsOffersOtherWords() {
        // Installed before the page is built, so the typed search gets an empty result.
        server.answer("api.example/app/android/v3.9/search-word.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        SearchActivity search = searchPage();
        ((EditText) search.findViewById(R.id.et_search)).setText("无此游戏");
        AppScreens.tap(search.findViewById(R.id.tv_search));
        AppScreens.settle(server, 5000);

        assertTrue(search.findViewById(R.id.rl_all_fail).isShown());
        GridView others = search.findViewById(R.id.gv_search_another);
        // Two other words are offered; the one at position 1 is clicked and must be the next word
        // searched.
        assertEquals(2, others.getAdapter().getCount());
        // performItemClick takes the child view, its position and an id; position and id are both
        // 1 here.
        others.performItemClick(others.getChildAt(1), 1, 1);
        AppScreens.settle(server, 5000);
        assertEquals("攻略", server.lastRequest("search-word.html").param("word"));
    }
}
