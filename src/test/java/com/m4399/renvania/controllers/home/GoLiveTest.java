package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.renvania.media.live.ui.LiveSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.StandInServer;

/** Job 9: go live as an anchor, from the main screen's "+" overlay, behind the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoLiveTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void openLiveAsksForTheLoginThenOpensTheLiveSettings() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_more));
        MoreTabActivity more = AppScreens.startNext(main, MoreTabActivity.class, server).get();
        AppScreens.tap(more.findViewById(R.id.view_open_live));
        AppScreens.logIn(server, more);

        // the user allows the microphone and drawing over other apps when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        AppScreens.tap(more.findViewById(R.id.view_open_live));
        LiveSettingActivity setting = AppScreens.startNext(more, LiveSettingActivity.class, server).get();

        // the anchor's permission is checked with the login's session, and the qualities offered
        assertEquals("standin-token", server.lastRequest("tvPlay-priv.html").headers.getFirst("MAUTH"));
        assertNotNull(server.lastRequest("tvPlay-bitrate.html"));
        assertTrue(AppScreens.texts(setting.getWindow().getDecorView()).contains("高清"));
        // the quality picker lists each quality as its own row
        AppScreens.tap(setting.findViewById(com.renvania.media.live.R.id.tv_live_quality));
        View picker = AppScreens.latestDialog().getWindow().getDecorView();
        assertTrue(AppScreens.withText(picker, "高清") != null && AppScreens.withText(picker, "标清") != null);
    }
}
