/*
 * Checks how VideoPlayer handles seeks and surface loss around preparation. preparing builds a
 * player, sets its path, calls start and then delivers a surface, leaving it in STATE_PREPARING.
 * Idling the main looper completes preparation. The tests check that a seek made while preparing
 * is held back until the player is ready, and that losing the surface drops the player to idle
 * while keeping its position for when a surface returns.
 */
package com.renvania.media.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * start is called before any surface exists, and the closing assertion makes every test begin
     * from STATE_PREPARING.
     */
    private static VideoPlayer preparing(String path) {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setVideoPath(path);
        player.start();
        player.getVideoTextureView().getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        assertEquals(VideoPlayer.STATE_PREPARING, player.getCurrentState());
        return player;
    }

    @Test
    public void aSeekAskedForWhilePreparingIsAppliedOncePreparedUnlessPastTheEnd() {
        VideoPlayer seeking = preparing("http://video.example/media/sample.mp4");
        seeking.seekTo(20_000);
        // While the player is preparing, the requested 20000 ms is not applied yet and the
        // position still reads 0.
        assertEquals(0, seeking.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seeking.isPlaying());
        assertEquals(20_000, seeking.getCurrentPosition());

        // A seek past the end is dropped.
        VideoPlayer pastEnd = preparing("http://video.example/media/sample.mp4");
        // 90,000,000 ms is far beyond the clip's length, so after preparation the position stays
        // at 0.
        pastEnd.seekTo(90_000_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pastEnd.getCurrentPosition());
    }

    @Test
    public void losingTheSurfaceKeepsThePlaceAndItsReturnResumesThere() {
        VideoPlayer player = preparing("http://video.example/media/sample.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        player.seekTo(12_000);
        // The position is set and playback paused before the surface goes, so the later check can
        // tell both were kept.
        player.pause();

        player.getVideoTextureView().getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(1));
        assertEquals(VideoPlayer.STATE_IDLE, player.getCurrentState());

        // A new SurfaceTexture(2) arrives; after idling, the player is back at 12000 ms and still
        // not playing.
        player.getVideoTextureView().getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(2), 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12_000, player.getCurrentPosition());
        assertFalse(player.isPlaying());
    }
}
