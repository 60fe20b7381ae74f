/*
 * Checks the login gate from the Mine tab. The favourites entry opens only after logging in. A
 * login that the app server answers with an error code leaves the Mine tab logged out. Each test
 * starts its own server, and the second one registers a refusing user-appLogin answer before
 * MainActivity starts.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.manager.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.controller.OpeHostActivity;
import stubs.server.StandInServer;

/** The login gate: entries behind it, and a session that the app server refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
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
    public void anEntryBehindTheGateAsksForTheLoginFirstAndOpensAfterIt() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        // This first tap comes while logged out and must not open the favourites; logIn follows
        // it.
        AppScreens.tap(main.findViewById(R.id.rl_mine_collect));
        AppScreens.logIn(server, main);

        // After the login, the same tap has to start CollectActivity, which startNext picks up.
        AppScreens.tap(main.findViewById(R.id.rl_mine_collect));
        AppScreens.startNext(main, CollectActivity.class, server);
    }

    @Test
    public void aSessionTheAppServerRefusesLeavesTheUserLoggedOut() {
        // Code 99 with a message is the refusal, and that message is expected as the toast.
        server.answer("api.example/app/android/v3.9/user-appLogin.html", "{\"code\":99,\"message\":\"账号已冻结\",\"result\":{}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.tap(main.findViewById(R.id.rl_mine_user));
        while (shadowOf(main).peekNextStartedActivity().getComponent() == null) {
            shadowOf(main).getNextStartedActivity(); // the permission request left open
        }
        // Filling in and submitting this login form is what makes the app send user-appLogin to
        // the server.
        OpeHostActivity form = AppScreens.startNext(main, OpeHostActivity.class, server).get();
        ((EditText) form.findViewById(R.id.account_username)).setText("player1");
        ((EditText) form.findViewById(R.id.account_password)).setText("secret");
        AppScreens.tap(form.findViewById(R.id.account_login));
        AppScreens.settle(server, 5000);

        assertTrue(server.lastRequest("user-appLogin.html") != null);
        assertEquals("账号已冻结", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the login state cleared and the nickname view on the plain login
        // label.
        assertFalse(LoginManager.isLoggedIn());
        assertEquals(main.getString(R.string.mine_login), ((TextView) main.findViewById(R.id.tv_mine_nick)).getText().toString());
    }
}
