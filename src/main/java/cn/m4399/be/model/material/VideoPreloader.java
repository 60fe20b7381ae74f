/*
 * Holds prepared video players in a static map keyed by URL, so a player created when material is
 * parsed can later be taken for playback.
 */
package cn.m4399.be.model.material;

import android.widget.Toast;

import cn.m4399.support.AppContext;
import logging.core.Logger;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.be.support.videoplay.VideoPlayer2;

import cn.m4399.ad.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide video players.
 */
public class VideoPreloader {

    // VideoPlayer is the video cache.
    private static final Map<String, VideoPlayer2> players = new HashMap<>();

    public static boolean isReady(String videoUrl) {
        // A URL counts only when its player is present and reports prepared.
        return players.containsKey(videoUrl)
                && players.get(videoUrl) != null
                && players.get(videoUrl).isPrepared();
    }

    private static VideoPlayer2 createPlayer(String url) {
        VideoPlayer2 player = new VideoPlayer2();
        try {
            // If prepare fails, the user sees a toast and null is returned, so no entry is stored
            // and a later preload of the same URL tries again.
            player.prepare(url);
        } catch (MPlayerException e) {
            Logger.error("Play video error: %s", e.getMessage());
            Toast.makeText(AppContext.getContext(), R.string.m4399be_error_play_video, Toast.LENGTH_SHORT).show();
            player = null;
        }
        return player;
    }

    /**
     * Cache video content.
     * @param videoUrl url of video.
     */
    static void preload(String videoUrl) {
        if (!players.containsKey(videoUrl)) {
            VideoPlayer2 player = createPlayer(videoUrl);
            if (player != null) {
                players.put(videoUrl, player);
                Logger.info("Video preload start: %s", videoUrl);
            }
        }
    }

    public static VideoPlayer2 take(String videoUrl) {
        // Removes the player, so the caller owns it and isReady turns false for that URL.
        return players.remove(videoUrl);
    }

    public static void release() {
        players.clear();
    }
}
