/*
 * Checks the privacy consent dialog that LaunchActivity brings up, running under Robolectric
 * against a local server whose answers each test sets. In the first test a full start happens
 * first, and then the server reports a changed protocol, which should lead to a re-consent that
 * two declines turn into an exit. In the second test the protocol request fails on a fresh
 * process, and the dialog must show the texts bundled with the app. Each test starts its own
 * server in setUp and stops it in tearDown, so any answer registered there lasts only for that
 * test.
 */
package com.m4399.renvania.controllers.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/**
 * The privacy re-consent: when the server says the protocol the user agreed to has changed,
 * the next start asks again; declining twice leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyReconsentTest {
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
    public void aChangedProtocolIsAskedForAgainAndDecliningItLeavesTheApp() {
        // A complete first start and teardown of MainActivity runs before the protocol answer is
        // registered, so the launch below counts as a next start and not the first one.
        AppScreens.startToMain(server, false).pause().stop().destroy();
        // An answer with agree 0 and a new name is what should bring up the re-consent, and the
        // dialog title checked below is this name.
        server.answer("api.example/app/android/v3.9/custom-protocol.html", "{\"code\":100,\"message\":\"\",\"result\":"
                + "{\"name\":\"隐私政策更新\",\"description\":\"<p>我们更新了隐私政策。</p>\",\"tip\":\"<p>需要同意后才能使用。</p>\",\"agree\":0}}");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppScreens.launcherIntent()).setup().get();
        // First the server replies are handled, then 3000 ms pass so the launch screen moves on to
        // MainActivity, which startNext then picks up.
        AppScreens.settle(server, 5000);
        AppScreens.pass(3000);
        ActivityController<MainActivity> started = AppScreens.startNext(launch, MainActivity.class, server);
        MainActivity main = started.get();

        Dialog consent = AppScreens.latestDialog();
        assertTrue(consent.isShowing());
        assertEquals("隐私政策更新", ((TextView) consent.findViewById(R.id.tv_title)).getText().toString());
        // The first decline leaves the dialog showing; only the second one dismisses it.
        AppScreens.tap(consent.findViewById(R.id.btn_cancel));
        assertTrue(consent.isShowing());
        AppScreens.tap(consent.findViewById(R.id.btn_cancel));
        assertFalse(consent.isShowing());

        // Started intents are skipped until the one carrying the exit_app extra is reached; if no
        // such intent was started, exit ends up null.
        Intent exit = shadowOf(main).getNextStartedActivity();
        while (exit != null && !exit.getBooleanExtra("exit_app", false)) {
            exit = shadowOf(main).getNextStartedActivity();
        }
        // Delivering that intent back to MainActivity as a new intent is what must make it finish.
        started.newIntent(exit);
        assertTrue(main.isFinishing());
    }

    /** The first start's consent shows the protocol in the app's assets until the server gives its own. */
    @Test
    public void withoutTheServersTextTheConsentShowsTheAppsOwn() {
        // Code 500 makes the server's protocol answer unusable, so the dialog has to fall back to
        // the texts checked below.
        server.answer("api.example/app/android/v3.9/custom-protocol.html", "{\"code\":500,\"message\":\"\",\"result\":{}}");
        // Resetting to a fresh process makes this launch a first start, and a first start shows
        // the consent.
        AppScreens.freshProcess();
        Robolectric.buildActivity(LaunchActivity.class, AppScreens.launcherIntent()).setup();
        AppScreens.settle(server, 5000);

        Dialog consent = AppScreens.latestDialog();
        assertTrue(consent.isShowing());
        assertEquals("使用前请阅读《用户协议》和《隐私政策》。",
                ((TextView) consent.findViewById(R.id.tv_privacy_protocol)).getText().toString().trim());
        assertEquals("需要同意《隐私政策》后才能使用本应用。",
                ((TextView) consent.findViewById(R.id.tv_confirm_info)).getText().toString().trim());
    }
}
