/*
 * Checks the pop-up ad dialog the main screen shows at start. showAd serves a home-popAd answer
 * whose pictures point at the local server and starts the app. It returns the newest dialog, which
 * must already be an AdDisplayDialog on screen. Each test then taps its image, touches its close
 * button, or watches the music stream volume around a video ad.
 */
package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * The home screen's pop-up ad: shown over the home tab once its pictures have loaded, and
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

    /**
     * Set by showAd so each test can read the intents the main screen started.
     */
    private MainActivity main;

    /** Starts the app with a pop-up ad that names {@code page}, and returns the ad shown over the home tab. */
    private Dialog showAd(String page) {
        // Serves a picture ad: no video field is added to the answer.
        return showAd(page, "");
    }

    private Dialog showAd(String page, String video) {
        // video is spliced in between md5 and the time window, so it must end with a comma; the
        // window spans the test run and both pictures come from the local server.
        server.answer("api.example/app/android/v3.9/home-popAd.html", "{\"code\":100,\"message\":\"\",\"result\":{\"type\":4,\"md5\":\"ad-1\"," + video
                + "\"start_time\":\"2020-01-01 00:00\",\"end_time\":\"2099-12-31 11:59\","
                + "\"pic_url\":\"" + server.baseUrl() + "/img.example/launch.png\",\"btn_img\":\"" + server.baseUrl() + "/img.example/launch.png\","
                + "\"url\":\"" + page + "\"}}");
        main = AppScreens.startToMain(server, false).get();

        Dialog ad = AppScreens.latestDialog();
        assertTrue(ad instanceof AdDisplayDialog);
        assertTrue(ad.isShowing());
        return ad;
    }

    @Test
    public void thePopUpAdOfTheHomeTabOpensItsPage() {
        String page = server.baseUrl() + "/www.videoapp.example/mobile/activity502.html";
        Dialog ad = showAd(page);
        AppScreens.tap(ad.findViewById(R.id.iv_ad_image));
        assertFalse(ad.isShowing());
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Intents with no component are skipped until the first one naming an activity.
        while (opened.getComponent() == null) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ActiveDetailPageActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped ad hands its url to the detail page unchanged.
        assertEquals(page, opened.getStringExtra("url"));
    }

    @Test
    public void aTouchOnTheCloseButtonClosesTheAdWithoutOpeningItsPage() {
        Dialog ad = showAd(server.baseUrl() + "/www.videoapp.example/mobile/activity502.html");
        View close = ad.findViewById(R.id.iv_btn_close);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        // The touch goes to the root view at the button's centre, so whatever view lies on top
        // there receives it.
        AppScreens.pass(1000);
        long now = SystemClock.uptimeMillis();
        close.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        close.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        // Drains every started intent; none may open the detail page.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            assertFalse(next.toString(), next.getComponent() != null
                    && ActiveDetailPageActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aVideoAdClosedGivesBackTheSoundItMuted() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A volume of 1 before the ad lets the test see it muted to 0 while the video ad shows and
        // set back to 1 on close.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        Dialog ad = showAd(server.baseUrl() + "/www.videoapp.example/mobile/activity502.html",
                "\"video_url\":\"" + server.baseUrl() + "/video.example/ad.mp4\",");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AppScreens.tap(ad.findViewById(R.id.iv_btn_close));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
