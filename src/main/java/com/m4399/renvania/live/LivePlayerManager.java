/*
 * Keeps one live-stream VideoPlayer for the whole process and moves it between container views.
 * getInstance builds the player lazily: it is muted once prepared and its errors are swallowed.
 * attach points it at a URL and moves it into a container, and detach pulls it out and stops
 * playback. release tears it down, so the next getInstance builds a fresh player. The
 * LoadingCallback passed to attach is called when the player hides its loading state, until detach
 * clears it.
 */
package com.m4399.renvania.live;

import android.graphics.Color;
import android.view.ViewGroup;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.media.player.listener.LoadingListener;
import com.renvania.media.player.widget.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayerManager {

    private static LivePlayerManager instance;

    private VideoPlayer player;

    private LoadingCallback loadingCallback;

    public interface LoadingCallback {
        void onLoadingHidden();
    }

    private LivePlayerManager() {
        player = new VideoPlayer(RenvaNiaApplication.getContext());
        player.setPlayLive(true);
        player.setRtmpPageUrl(RenvaNiaApplication.getContext().getPackageName());

        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Mutes both channels as soon as the stream is prepared; nothing in this class
                // turns the volume back up.
                mp.setVolume(0, 0);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the player does no further error
                // handling of its own.
                return true;
            }
        });
        player.setLoadingListener(new LoadingListener() {
            @Override
            public void show(IjkMediaPlayer mp) {

            }

            @Override
            public void hide() {
                // Reads the field at call time, so it reaches whichever callback the latest attach
                // set, or nothing after detach.
                if (loadingCallback != null) {
                    loadingCallback.onLoadingHidden();
                }
            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void onBufferingUpdate(int percent, long netSpeed) {

            }
        });
    }

    public static LivePlayerManager getInstance() {
        if (instance == null) {
            instance = new LivePlayerManager();
        }
        return instance;
    }

    /**
     * Also clears the static instance, so a reference kept to this object holds a null player
     * afterwards and must be replaced through getInstance.
     */
    public void release() {
        player.stopPlayback();
        player = null;
        instance = null;
    }

    public void attach(ViewGroup videoContainer, String url, LoadingCallback callback) {
        loadingCallback = callback;
        player.setVideoPath(url);
        // A view that already has a parent cannot be added elsewhere, so the old parent is emptied
        // first; removeAllViews drops every child of that parent, not just the player.
        ViewGroup group = (ViewGroup) player.getParent();
        if (group != null) {
            group.removeAllViews();
        }
        videoContainer.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void detach() {
        loadingCallback = null;
        ViewGroup group = (ViewGroup) player.getParent();
        if (group != null) {
            group.setBackgroundColor(Color.TRANSPARENT);
            group.removeAllViews();
        }
        player.stopPlayback();
    }
}
