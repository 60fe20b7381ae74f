package com.m4399.renvania.controllers.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.TextureView;
import android.view.ViewGroup;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.MainInitializeService;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.player.skin.RenvaNiaAdView;
import com.m4399.renvania.player.skin.VodVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

/**
 * Ads: the ad SDK's ad over a video that the user pauses, closed by its button.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        // a video with the game ad (game_ad 0)
        server.answer("api.example/app/android/v3.9/video-detailRecord.html", "{\"code\":100,\"message\":\"\",\"result\":{\"uid\":\"10001\","
                + "\"video_id\":1001,\"video_name\":\"五杀集锦\",\"play_num\":\"800\",\"game_name\":\"王者荣耀\",\"game_ad\":0,"
                + "\"video_url\":\"" + server.baseUrl() + "/video.example/media/sample.mp4\",\"down_url\":\"" + server.baseUrl() + "/video.example/media/sample.mp4\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pausingAVideoShowsTheAdThatItsCloseButtonTakesAway() {
        PlayVideoActivity play = openVideoByLink();
        VodVideoView video = play.findViewById(R.id.online_video_view);
        ViewGroup ad = play.findViewById(R.id.fl_ad_container);

        // the video plays, and the ad for its pause is fetched
        assertTrue(video.getPlayer().isPlaying());
        assertTrue(server.lastRequest("bid/YOUR_AD_UNIT_ID") != null);
        assertEquals(0, ad.getChildCount());

        AppScreens.tap(play.findViewById(R.id.iv_portrait_play));
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0).isShown());

        // closed by its button, which the player hears as the user's close
        AppScreens.tap(ad.findViewById(cn.m4399.ad.R.id.m4399be_id_view_close_ad));
        assertEquals(0, ad.getChildCount());
        assertFalse(((RenvaNiaAdView) play.findViewById(R.id.adview)).isAdShowing());
    }

    /**
     * Opens the video by the app's link after a first start, on a device on Wi-Fi whose system runs
     * the start's init service (it sets the ad SDK up) and gives the player its surface.
     */
    private PlayVideoActivity openVideoByLink() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppScreens.startToMain(server, false).pause().stop().destroy();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://videoPlay?id=1001"))).setup().get();
        AppScreens.settle(server, 5000);
        AppScreens.pass(3000);
        MainActivity main = AppScreens.startNext(launch, MainActivity.class, server).get();
        Intent init;
        do {
            init = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MainInitializeService.class.getName().equals(init.getComponent().getClassName()));
        Robolectric.buildIntentService(MainInitializeService.class, init).create().handleIntent();
        // past the permission requests that the main screen makes
        while (shadowOf(main).peekNextStartedActivity().getComponent() == null) {
            shadowOf(main).getNextStartedActivity();
        }
        PlayVideoActivity play = AppScreens.startNext(main, PlayVideoActivity.class, server).get();
        TextureView surface = ((VodVideoView) play.findViewById(R.id.online_video_view)).getTextureView();
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 202);
        AppScreens.settle(server, 5000);
        return play;
    }
}
