package com.m4399.renvania.controllers.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Job 12: search, from the home tab's search bar. */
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

    private SearchActivity openSearch() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.title_search_bar).findViewById(R.id.ll_search));
        return AppScreens.startNext(main, SearchActivity.class, server).get();
    }

    @Test
    public void searchFromTheHomeBarShowsVideosAndUsers() {
        SearchActivity search = openSearch();
        View root = search.getWindow().getDecorView();
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains("和平精英"));

        ((EditText) search.findViewById(R.id.et_search)).setText("王者");
        AppScreens.tap(search.findViewById(R.id.tv_search));
        AppScreens.settle(server, 10000);

        List<String> texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.contains("游拍用户"));
        // the videos lie below the users: the user scrolls down to them
        search.findViewById(R.id.ll_all_has_result).scrollTo(0, search.findViewById(R.id.ll_video_result).getTop());
        texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.contains("五杀集锦"));
        assertEquals("王者", server.lastRequest("search-word.html").param("word"));
    }
}
