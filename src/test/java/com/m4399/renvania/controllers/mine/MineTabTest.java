/*
 * Opens the Mine tab as a visitor before each test, waits for its requests, and keeps the current
 * fragment's view for the tests to read. The tests check that the tab offers login and its entries
 * and opens an empty watch history, that an entry behind login leads to the account SDK's screen
 * instead, and how back behaves on a level page whose load failed. Each test gets its own server,
 * activity and page.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.controller.OpeHostActivity;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The "mine" tab, the personal hub, as a visitor who has not logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private StandInServer server;
    private MainActivity main;
    /**
     * Rebuilt in openMineTab for every test: page is the view of whatever fragment is current
     * after tapping btn_mine and settling.
     */
    private View page;

    @Before
    public void openMineTab() throws IOException {
        server = StandInServer.startForTests();
        main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.settle(server, 5000);
        page = main.getCurrentFragment().getView();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mineTabOffersLoginAndOpensTheEmptyHistory() {
        List<String> texts = AppScreens.texts(page);
        // The list's toString is the failure message, so a missing text prints every text that was
        // on the page.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(main.getString(R.string.mine_login), "观看历史", "我的消息")));

        AppScreens.tapText(page, "观看历史");
        HistoryActivity history = AppScreens.startNext(main, HistoryActivity.class, server).get();
        List<String> historyTexts = AppScreens.texts(history.getWindow().getDecorView());
        assertTrue(historyTexts.toString(), historyTexts.containsAll(Arrays.asList("观看历史", history.getString(R.string.history_empty))));
    }

    @Test
    public void entriesBehindLoginAskAVisitorToLogIn() {
        AppScreens.tapText(page, "我的消息");
        Intent next = shadowOf(main).getNextStartedActivity();
        // the account SDK's login screen, not the messages
        assertEquals(OpeHostActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The level page that failed to load has no onBack to take the back key, so back closes the
     * screen (Robolectric's WebView runs no JavaScript: the test gives the answer of such a page).
     */
    @Test
    public void backClosesALevelPageThatFailedToLoad() {
        LevelTaskActivity.start(main);
        LevelTaskActivity level = AppScreens.startNext(main, LevelTaskActivity.class, server).get();
        WebView web = level.findViewById(R.id.wv_content);
        // Error code -2 is WebViewClient's host-lookup error. Reporting it for the URL the WebView
        // last loaded turns the level page into a failed one.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        level.onBackPressed();
        // Back alone does not finish the screen while the page's answer is pending. Only feeding
        // "false" to the last evaluated JavaScript callback lets it close.
        assertFalse(level.isFinishing());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(level.isFinishing());
    }
}
