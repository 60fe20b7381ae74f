/*
 * Runs the ad SDK against StandInAds, which supplies a server, a host activity, a container, a
 * callback that records events as text, and the app context. The tests cover preloading at start
 * and the show path and reported events of each ad kind: ceiling, native, roll, interstitial,
 * canvas and rewarded video. They also cover the rewarded video's reward, early close, details
 * page and non-wifi prompt, and a bid answer with no ad.
 */
package cn.m4399.be.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import cn.m4399.ad.R;
import cn.m4399.ad.control.ui.AndroidGameDetails;
import cn.m4399.be.Beware.abs.AbsNativeBe;
import cn.m4399.be.Beware.abs.AbsRewardedVideoBe;
import cn.m4399.be.Beware.abs.DialogBe;
import cn.m4399.be.control.ui.VideoPortActivity;
import cn.m4399.be.view.BeRoundedImageView;
import cn.m4399.be.view.CeilingBeView;
import cn.m4399.be.view.RollBeView;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private StandInAds ads;

    @Before
    public void setUp() throws Exception {
        // A fresh StandInAds is created for every test, and tearDown stops it.
        ads = new StandInAds();
    }

    @After
    public void tearDown() {
        ads.stop();
    }

    @Test
    public void startingTheSdkPreloadsTheUnitsTheServerNames() throws Exception {
        assertTrue(MobileBes.isReady());
        // Preloading is taken as done once the ad's picture has been fetched from the server.
        StandInAds.until(() -> ads.server.lastRequest("media/ad.png") != null);
        int[] rounds = {0};
        // Then 20 more polling rounds let the remaining preload work settle before the requests
        // are read.
        StandInAds.until(() -> ++rounds[0] > 20);
        // The units request carries the media id as its key, and the bid request body names the ad
        // unit.
        assertEquals("YOUR_BE_MEDIA_ID", ads.server.lastRequest("v1/units").param("key"));
        assertTrue(ads.server.lastRequest("v1/bids").body.contains("\"YOUR_AD_UNIT_ID\""));

        // Only a preloaded ad: no request of its own.
        assertNotNull(ads.load(new RollBeView.Prototype().withUnitId("YOUR_AD_UNIT_ID"), true));
    }

    @Test
    public void aPreloadedAdIsNotGivenToAUnitWhoseIdIsPartOfItsOwn() throws Exception {
        StandInAds.until(() -> ads.server.lastRequest("media/ad.png") != null);
        int[] rounds = {0};
        // 100 extra rounds, so a null below can't come from a preload that is still running.
        StandInAds.until(() -> ++rounds[0] > 100);

        // AD_UNIT is only part of YOUR_AD_UNIT_ID, so the preloaded ad must not be matched to it.
        assertNull(ads.load(new RollBeView.Prototype().withUnitId("AD_UNIT"), true));
    }

    @Test
    public void aCeilingAdShowsInItsContainer() throws Exception {
        BePresenter be = ads.load(new CeilingBeView.Prototype().withContainer(ads.container).withUnitId("ceiling"));
        be.show(ads.host, ads.callback);

        // The presenter itself is the view added to the container, at index 0.
        assertSame(be, ads.container.getChildAt(0));
        assertImageShown(ads.container);
        // A ceiling ad reports only its show.
        assertEquals(Arrays.asList("show"), ads.events);
    }

    @Test
    public void aNativeAdReportsItsShowClickAndDismissToTheCallback() throws Exception {
        // The inflator gives a blank view, because the test only follows the callback events.
        AbsNativeBe be = (AbsNativeBe) ads.load(new AbsNativeBe.Prototype().withContainer(ads.container)
                .withInflator(ad -> new View(ads.host)).withUnitId("native"));
        be.show(ads.host, ads.callback);
        be.onAdClick(ads.host);
        be.dismiss();

        // Each call is reported once, in the order made.
        assertEquals(Arrays.asList("show", "click", "dismiss"), ads.events);
    }

    @Test
    public void aNativeAdWithoutAContainerReportsOnlyTheError() throws Exception {
        // Without withContainer, show reports the missing-container error string and nothing else.
        ads.load(new AbsNativeBe.Prototype().withInflator(ad -> new View(ads.host)).withUnitId("native"))
                .show(ads.host, ads.callback);

        assertEquals(Arrays.asList("error " + ads.app.getString(R.string.m4399be_error_no_be_container)), ads.events);
    }

    @Test
    public void aRollAdShowsScaledOverThePlayer() throws Exception {
        RollBeView roll = (RollBeView) ads.load(new RollBeView.Prototype().withUnitId("roll"));
        // 0.5 is the scale checked below: the image must be half its parent's width, to within one
        // pixel.
        roll.show(ads.host, ads.callback, ads.container, 0.5);

        assertEquals(View.VISIBLE, roll.getVisibility());
        assertSame(roll, ads.container.getChildAt(0));
        View image = assertImageShown(roll);
        assertEquals(image.getLayoutParams().width, ((View) image.getParent()).getLayoutParams().width / 2, 1);
    }

    @Test
    public void anInterstitialAdShowsInADialog() throws Exception {
        ads.load(new DialogBe.Interstitial.Prototype().withUnitId("interstitial")).show(ads.host, ads.callback);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The interstitial's image is shown as a BeRoundedImageView in the latest dialog.
        assertTrue(assertImageShown(dialog.getWindow().getDecorView()) instanceof BeRoundedImageView);
    }

    @Test
    public void aCanvasAdShowsAndClosesItselfAfterItsDelay() throws Exception {
        ads.load(new DialogBe.Canvas.Prototype().withUnitId("canvas")).show(ads.host, ads.callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertImageShown(dialog.getWindow().getDecorView());

        // Six seconds of main-looper time pass the canvas's own delay, after which it reports
        // close true and then dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close true", "dismiss"), ads.events);
    }

    @Test
    public void aRewardedVideoPlayedToItsEndGivesTheReward() throws Exception {
        ActivityController<VideoPortActivity> page = showRewardedVideo();
        // Four seconds of looper time take the video to its end, which grants the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ads.events.contains("reward"));

        // The close button after the reward finishes the page, and close true is the last event.
        page.get().findViewById(R.id.m4399be_id_view_close_ad).performClick();
        assertTrue(page.get().isFinishing());
        assertEquals("close true", ads.events.get(ads.events.size() - 1));
    }

    @Test
    public void aRewardedVideoClosedEarlyGivesNoReward() throws Exception {
        ActivityController<VideoPortActivity> page = showRewardedVideo();
        page.get().findViewById(R.id.m4399be_id_view_close_ad).performClick();
        // Closing before the end asks for confirmation; confirming finishes the page with close
        // false and no reward.
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399be_id_alert_sure).performClick();

        assertTrue(page.get().isFinishing());
        assertFalse(ads.events.contains("reward"));
        assertEquals("close false", ads.events.get(ads.events.size() - 1));
    }

    @Test
    public void theGameAreaOfARewardedVideoOpensTheGamesDetails() throws Exception {
        ActivityController<VideoPortActivity> page = showRewardedVideo();
        // The shared action area opens the game details page, and the started intent is then built
        // into that activity here.
        page.get().findViewById(R.id.m4399be_id_be_action_container_shared).performClick();

        Intent started = shadowOf(page.get()).getNextStartedActivity();
        AndroidGameDetails details = Robolectric.buildActivity(AndroidGameDetails.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The game name comes from the StandInAds server's answer.
        assertEquals("示例游戏", ((TextView) details.findViewById(R.id.m4399ad_id_tv_target_name)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.m4399ad_id_btn_ad_action).getVisibility());
        assertTrue(ads.events.contains("click"));
    }

    @Test
    public void aRewardedVideoDeclinedOffWifiIsNotPlayed() throws Exception {
        loadRewardedVideo();
        VideoBeSingleton.getInstance().show(ads.host, ads.callback);
        // Cancelling the non-wifi prompt starts no page and reports only the non-wifi error.
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_cancel).performClick();

        assertNull(shadowOf(ads.host).getNextStartedActivity());
        assertEquals(Arrays.asList("error " + ads.app.getString(R.string.m4399be_error_denied_for_non_wifi)), ads.events);
    }

    @Test
    public void aRequestThatGetsNoAdReportsIt() throws Exception {
        // A code 103 answer carries no ad, so load gives null and the first event is the
        // no-material load error.
        ads.server.answer("ads.example/be/v1/bid/empty", "{\"code\": 103, \"message\": \"no ad\"}");

        assertNull(ads.load(new CeilingBeView.Prototype().withUnitId("empty"), false));
        assertEquals("load error " + ads.app.getString(R.string.m4399be_error_no_be_material), ads.events.get(0));
    }

    private ActivityController<VideoPortActivity> showRewardedVideo() throws Exception {
        loadRewardedVideo();
        VideoBeSingleton.getInstance().show(ads.host, ads.callback);
        // Not on wifi: the SDK asks before playing.
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_sure).performClick();
        // Confirming the prompt starts the video page; Robolectric doesn't launch it, so the
        // intent is built into an activity here.
        Intent started = shadowOf(ads.host).getNextStartedActivity();
        ActivityController<VideoPortActivity> page = Robolectric.buildActivity(VideoPortActivity.class, started).setup();
        // Idling the main looper lets posted work run, so the show event is in place before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show"), ads.events);
        return page;
    }

    private void loadRewardedVideo() throws Exception {
        final BePresenter[] loaded = new BePresenter[1];
        // Initializes the rewarded video singleton with its unit id and keeps the presenter handed
        // to onLoaded. onError does nothing, so a failed load leaves loaded[0] null and the wait
        // below never succeeds.
        VideoBeSingleton.getInstance().initialize(new AbsRewardedVideoBe.Prototype().withUnitId("YOUR_VIDEO_UNIT_ID"),
                new MaterialLoader.LoadListener() {
                    @Override
                    public void onLoaded(BePresenter be) {
                        loaded[0] = be;
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        StandInAds.until(() -> loaded[0] != null);
        // The loaded video must carry a reward of exactly 10.
        assertEquals(10, ((AbsRewardedVideoBe) loaded[0]).getReward(), 0);
    }

    /**
     * Finds the ad content image under root, checks that it has a drawable and a positive layout
     * width, and returns it for further checks.
     */
    private static View assertImageShown(View root) {
        ImageView image = root.findViewById(R.id.m4399be_id_view_be_content);
        Drawable drawable = image.getDrawable();
        assertNotNull(drawable);
        assertTrue(image.getLayoutParams().width > 0);
        return image;
    }
}
