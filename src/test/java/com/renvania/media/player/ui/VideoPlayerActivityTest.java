/*
 * Opens VideoPlayerActivity with an intent carrying videoPath and videoName, then drives its
 * VideoPlayer. The test hands the player a surface and idles the main looper so preparation can
 * finish. The first test steps through loading, playing, pausing, dragging the seek bar and
 * resuming, checking the state constants and which views are shown. The second gives an address
 * with an empty host and expects the error state and toast. The third checks that pressing the bar
 * without moving leaves the position unchanged.
 */
package com.renvania.media.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvania.media.player.R;
import com.renvania.media.player.widget.PlayerSeekBar;
import com.renvania.media.player.widget.VideoPlayer;
import com.renvania.media.player.widget.VideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * setup takes the activity through create, start and resume before the test touches its views;
     * videoName is what later appears in player_video_name.
     */
    private static VideoPlayerActivity open(String path) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, VideoPlayerActivity.class)
                .putExtra("videoPath", path)
                .putExtra("videoName", "sample.mp4");
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    /** The renderer hands the player its surface, as a drawn TextureView does. */
    private static void surfaceArrives(VideoPlayer player) {
        VideoTextureView texture = player.getVideoTextureView();
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
    }

    @Test
    public void aVideoFromAnAddressLoadsPlaysPausesAndSeeks() throws Exception {
        StandInServer server = StandInServer.startForTests();
        try {
            // The address is passed through server.url before opening, and the server is stopped
            // in finally so a failed assertion does not leave it running.
            VideoPlayerActivity activity = open(server.url("http://video.example/media/sample.mp4"));
            VideoPlayer player = activity.findViewById(R.id.video_player);
            assertEquals("sample.mp4", ((TextView) activity.findViewById(R.id.player_video_name)).getText().toString());

            surfaceArrives(player);
            assertEquals(VideoPlayer.STATE_PREPARING, player.getCurrentState());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.player_loading).getVisibility());

            // Idling runs the queued main-thread work; only after this does the player report
            // playing and hide player_loading.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(player.isPlaying());
            assertEquals(View.GONE, activity.findViewById(R.id.player_loading).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.player_bottom_layout).getVisibility());

            // player_play_pause pauses playback and shows the separate player_play view, which is
            // what the test clicks later to resume.
            activity.findViewById(R.id.player_play_pause).performClick();
            assertFalse(player.isPlaying());
            assertEquals(VideoPlayer.STATE_PAUSED, player.getCurrentState());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.player_play).getVisibility());

            // Dragging the bar to its middle seeks to half the length.
            PlayerSeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
            // The listener is taken from the shadow and called in the order a real drag gives:
            // start, change, stop.
            SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(seekBar);
            // Progress 500 must map to half the duration, and the expected 00:30 follows from half
            // of a one-minute clip.
            drag.onProgressChanged(seekBar, 500, true);
            drag.onStopTrackingTouch(seekBar);
            assertEquals(player.getDuration() / 2, player.getCurrentPosition());
            assertEquals("00:30", ((TextView) activity.findViewById(R.id.player_current_time)).getText().toString());

            activity.findViewById(R.id.player_play).performClick();
            assertTrue(player.isPlaying());
            assertEquals(View.GONE, activity.findViewById(R.id.player_play).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAddressThePlayerCannotOpenEndsInTheErrorState() {
        // The address has an empty host between the slashes, so the player cannot open it.
        VideoPlayerActivity activity = open("http:///sample.mp4");
        VideoPlayer player = activity.findViewById(R.id.video_player);
        surfaceArrives(player);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VideoPlayer.STATE_ERROR, player.getCurrentState());
        assertFalse(player.isPlaying());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ypsdk_player_video_error)));
    }

    @Test
    public void pressingTheBarWithoutMovingKeepsThePosition() throws Exception {
        StandInServer server = StandInServer.startForTests();
        try {
            VideoPlayerActivity activity = open(server.url("http://video.example/media/sample.mp4"));
            VideoPlayer player = activity.findViewById(R.id.video_player);
            surfaceArrives(player);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.player_play_pause).performClick();
            // The player is paused first, so the 20000 ms position stays fixed while the bar is
            // pressed.
            player.seekTo(20000);

            PlayerSeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
            SeekBar.OnSeekBarChangeListener press = shadowOf(seekBar).getOnSeekBarChangeListener();
            // No onProgressChanged comes between start and stop, so ending the touch must leave
            // the position at 20000.
            press.onStartTrackingTouch(seekBar);
            press.onStopTrackingTouch(seekBar);
            assertEquals(20000, player.getCurrentPosition());
        } finally {
            server.stop();
        }
    }
}
