/*
 * Runs a full login and logout through the app's screens, checking both what reached the test
 * server and what the app then holds and shows. The single test first logs in and checks the
 * authorize and app-login requests, the stored user id, the live SDK's uid and auth, and the Mine
 * tab's nickname. It then taps the tab again to confirm the server's login check keeps the same
 * user. Finally it logs out from Settings and checks that the session is cleared and the tab shows
 * its login prompt again.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.im.LiveManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Log in from the "Mine" tab through the account SDK, and log out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started in setUp and stopped in tearDown, so each test reads lastRequest only from a server
     * of its own.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInFromTheMineTabThenLogOutInTheSettings() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);

        // Login is judged by what reached the server: the username at the authorize step, then the
        // refresh token posted to the app login. The expected strings are the test server's
        // account data, so they change together with it.
        assertEquals("player1", server.lastRequest("oauth2/authorize.do").param("username"));
        assertEquals("rt-10001", server.lastRequest("user-appLogin.html").param("refreshToken"));
        assertEquals("POST", server.lastRequest("user-appLogin.html").method);
        assertEquals("10001", UserUtil.getUserId());
        // the live SDK learns of the login and of the logout when they happen
        assertEquals("10001", LiveManager.getInstance().getUid());
        assertEquals("standin-token", LiveManager.getInstance().getMAuth());
        assertEquals("玩家一号", ((TextView) main.findViewById(R.id.tv_mine_nick)).getText().toString());

        // tapping the tab again refreshes it with the server's view of the same session
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        // settle gives the refresh's login check time to be answered before its method and the
        // nickname are read, so the nickname shown is the one after the check.
        AppScreens.settle(server, 5000);
        assertEquals("GET", server.lastRequest("user-checkLoginApp.html").method);
        assertEquals("10001", UserUtil.getUserId());
        assertEquals("玩家一号", ((TextView) main.findViewById(R.id.tv_mine_nick)).getText().toString());

        AppScreens.tap(main.findViewById(R.id.rl_mine_setting));
        SettingActivity settings = AppScreens.startNext(main, SettingActivity.class, server).get();
        AppScreens.tap(settings.findViewById(R.id.bt_out));

        // After bt_out the login flag and the live SDK's auth are both cleared, the settings
        // screen finishes, and the Mine tab's nick view falls back to the mine_login string.
        assertFalse(LoginManager.isLoggedIn());
        assertNull(LiveManager.getInstance().getMAuth());
        assertTrue(settings.isFinishing());
        assertEquals(main.getString(R.string.mine_login), ((TextView) main.findViewById(R.id.tv_mine_nick)).getText().toString());
    }
}
