package cn.m4399.be.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The ad SDK started as the app starts it, against the stand-in ad server; a host activity with
 * a container, and the callbacks an ad gives, in order.
 */
public final class StandInAds {
    public final StandInServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout container = new FrameLayout(host);
    public final List<String> events = new ArrayList<>();
    public final RewardCallback callback = new RewardCallback() {
        @Override public void onShow() { events.add("show"); }
        @Override public void onError(String message) { events.add("error " + message); }
        @Override public void onClose(boolean isComplete) { events.add("close " + isComplete); }
        @Override public void onClick() { events.add("click"); }
        @Override public void onDismiss() { events.add("dismiss"); }
        @Override public void onReward() { events.add("reward"); }
    };

    public StandInAds() throws Exception {
        server = StandInServer.startForTests();
        host.setContentView(container);
        // The host device plays and reads the served video (3 s, 640x360) without decoding it.
        String video = server.baseUrl() + "/ads.example/be/media/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // As MainInitializeService starts it.
        new MobileBes.Builder(app)
                .setOptions(new Options().setDebuggable(true).setShowStatusBar(false))
                .setMedia(new BeMedia().setType(BeMedia.Type.App).setKey("YOUR_BE_MEDIA_ID"))
                .setRequest(new BeRequest())
                .show();
    }

    /**
     * Runs the main looper, its clock going on 50 ms a round (the image loader hands bitmaps on
     * after a delay), until the condition holds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public void stop() {
        MobileBes.release();
        server.stop();
    }

    /**
     * Loads an ad through the SDK's loader; null with the error in errors.
     */
    public BePresenter load(RequestBuilder prototype, boolean preloadedOnly) throws InterruptedException {
        final BePresenter[] loaded = new BePresenter[1];
        final int before = events.size();
        new MaterialLoader().setBuilder(prototype).setCallback(new MaterialLoader.LoadListener() {
            @Override
            public void onLoaded(BePresenter be) {
                loaded[0] = be;
            }

            @Override
            public void onError(String message) {
                events.add("load error " + message);
            }
        }).loadOptionally(preloadedOnly);
        until(() -> loaded[0] != null || events.size() > before);
        return loaded[0];
    }

    public BePresenter load(RequestBuilder prototype) throws InterruptedException {
        BePresenter be = load(prototype, false);
        assertNotNull(events.toString(), be);
        return be;
    }
}
