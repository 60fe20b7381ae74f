package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.widget.AdDisplayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * Job 32, the home screen's pop-up ad: shown over the home tab once its pictures have loaded, and
 * a tap on it opens the page it names.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopAdTest {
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
    public void thePopUpAdOfTheHomeTabOpensItsPage() {
        String page = server.baseUrl() + "/www.videoapp.example/mobile/activity502.html";
        server.answer("api.example/app/android/v3.9/home-popAd.html", "{\"code\":100,\"message\":\"\",\"result\":{\"type\":4,\"md5\":\"ad-1\","
                + "\"start_time\":\"2020-01-01 00:00\",\"end_time\":\"2099-12-31 11:59\","
                + "\"pic_url\":\"" + server.baseUrl() + "/img.example/launch.png\",\"btn_img\":\"" + server.baseUrl() + "/img.example/launch.png\","
                + "\"url\":\"" + page + "\"}}");
        MainActivity main = AppScreens.startToMain(server, false).get();

        Dialog ad = AppScreens.latestDialog();
        assertTrue(ad instanceof AdDisplayDialog);
        assertTrue(ad.isShowing());
        AppScreens.tap(ad.findViewById(R.id.iv_ad_image));
        assertFalse(ad.isShowing());
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened.getComponent() == null) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ActiveDetailPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
    }
}
