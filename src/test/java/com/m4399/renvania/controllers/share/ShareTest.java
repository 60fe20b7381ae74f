/*
 * Tests the share board opened from a video's share button, after setup taps the video tab and
 * lets its list load. openBoard starts ShareBoardActivity from main. tapPlatform finds a
 * platform's row by its text among the board's laid-out children, taps it, and fails when no row
 * holds the name. Each test then checks the request sent, the clipboard, the toast, whether the
 * board is finishing, or which activity starts next.
 */
package com.m4399.renvania.controllers.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.controller.OpeHostActivity;
import stubs.server.StandInServer;

/**
 * A video's share button on the video tab opens the share board; its platforms come from
 * the switches, "copy link" puts the video's link on the clipboard and an outside app that is not
 * installed reports a failure, each closing the board; sharing to one's own feed sends the video with the
 * user's words.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private StandInServer server;
    /**
     * The controller is kept so teardown can stop and destroy the activity; main is the activity
     * it holds.
     */
    private ActivityController<MainActivity> started;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = StandInServer.startForTests();
        started = AppScreens.startToMain(server, false);
        main = started.get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        // The video list must have loaded before openBoard looks for a shown share button.
        AppScreens.settle(server, 10000);
    }

    @After
    public void stop() {
        started.pause().stop().destroy();
        server.stop();
    }

    private ShareBoardActivity openBoard() {
        // Only a share icon that is shown on screen is tapped.
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.iv_share));
        return AppScreens.startNext(main, ShareBoardActivity.class, server).get();
    }

    private void tapPlatform(ShareBoardActivity board, String name) {
        RecyclerView platforms = board.findViewById(R.id.rv_share);
        // Only children laid out now are searched, so a platform scrolled off the board counts as
        // missing.
        for (int i = 0; i < platforms.getChildCount(); i++) {
            View item = platforms.getChildAt(i);
            if (AppScreens.texts(item).contains(name)) {
                AppScreens.tap(item);
                return;
            }
        }
        // Thrown as an assertion, so a missing platform fails the test with its name.
        throw new AssertionError(name + " not on the board");
    }

    @Test
    public void copyLinkPutsTheVideoLinkOnTheClipboard() {
        ShareBoardActivity board = openBoard();
        List<String> names = AppScreens.texts(board.findViewById(R.id.rv_share));
        // Copy link must come last, and the chat and feed entries must be present.
        assertEquals("复制链接", names.get(names.size() - 1));
        assertTrue(names.toString(), names.contains("微信") && names.contains("游拍动态"));

        tapPlatform(board, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link is built from the server's base URL, so the link the app copies points
        // at the running server.
        assertEquals(server.baseUrl() + "/www.videoapp.example/v/5001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(board.isFinishing());
    }

    @Test
    public void anOutsideAppThatFailsClosesTheBoardWithAToast() {
        ShareBoardActivity board = openBoard();
        // settle gives the share attempt time to report back before the toast is read.
        tapPlatform(board, "微信");
        AppScreens.settle(server, 3000);
        assertEquals("未安装应用程序", ShadowToast.getTextOfLatestToast());
        assertTrue(board.isFinishing());
    }

    @Test
    public void sharingToOnesFeedSendsTheVideoWithTheWordsTyped() {
        // After login the video tab is tapped and settled again, so the board opens from the list
        // shown to the logged-in user.
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        ShareBoardActivity board = openBoard();
        tapPlatform(board, "游拍动态");
        RenvaNiaShareActivity share = AppScreens.startNext(board, RenvaNiaShareActivity.class, server).get();
        ((EditText) share.findViewById(R.id.et_content)).setText("一起来看");
        // The custom title-bar button sends the share.
        AppScreens.tap(share.findViewById(R.id.ibtn_tb_custom));
        AppScreens.settle(server, 5000);

        StandInServer.Request sent = server.lastRequest("video-shareFeed.html");
        assertEquals("一起来看", sent.param("content"));
        // videoId 5001 is the same video whose link ends in /v/5001 in the copy test.
        assertEquals("5001", sent.param("videoId"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharingInTheAppAsksALoggedOutUserToLogIn() {
        ShareBoardActivity board = openBoard();
        tapPlatform(board, "站内分享");
        AppScreens.settle(server, 3000);
        // A logged-out user's in-app share starts OpeHostActivity instead of sharing, and the
        // board stays open underneath.
        assertEquals(OpeHostActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertFalse(board.isFinishing());
    }
}
