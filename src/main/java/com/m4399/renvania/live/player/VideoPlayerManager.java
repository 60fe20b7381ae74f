/*
 * Keeps one lazily created VideoPlayer, built on the application context and set up for list and
 * live playback, and moves it between item containers. Only one PlaybackCallback is held at a
 * time: play replaces it and stop clears it. The error and loading listeners forward to whichever
 * callback is current and do nothing when none is set.
 */
package com.m4399.renvania.live.player;

import android.view.ViewGroup;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.media.player.listener.LoadingListener;
import com.renvania.media.player.widget.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器管理
 */

public class VideoPlayerManager {
    private VideoPlayer player;

    private static VideoPlayerManager instance;

    private PlaybackCallback listener;

    private VideoPlayerManager() {
        player = new VideoPlayer(RenvaNiaApplication.getContext());
        player.setListMode(true);
        player.setPlayLive(true);
        player.setRtmpPageUrl(RenvaNiaApplication.getContext().getPackageName());
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
                if (listener != null) {
                    listener.onError();
                }
                // Every error is reported as handled, and the callback receives no error codes.
                return true;
            }
        });
        player.setLoadingListener(new LoadingListener() {
            @Override
            public void show(IjkMediaPlayer player) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void hide() {
                if (listener != null) {
                    // play makes the texture fully transparent. It becomes visible again only
                    // here, when loading ends while a callback is still set.
                    if (player.getVideoTextureView() != null) {
                        player.getVideoTextureView().setAlpha(1);
                    }
                    listener.onHide();
                }
            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void onBufferingUpdate(int percent, long speed) {
            }
        });
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * 获取已缓存的字节数
     */
    public long getCachedBytes() {
        return player == null ? 0L : player.getVideoCachedBytes();
    }

    /**
     * 开始播放
     *
     * @param container 父容器
     * @param url       播放地址
     * @param callback  播放状态监听
     */
    public void play(ViewGroup container, String url, PlaybackCallback callback) {
        listener = callback;
        player.setVideoPath(url);
        // The texture stays hidden until the loading listener's hide runs.
        if (player.getVideoTextureView() != null) {
            player.getVideoTextureView().setAlpha(0f);
        }
        ViewGroup parent = ((ViewGroup) player.getParent());
        if (parent != null) {
            // removeAllViews clears every child of the previous container, not only the player.
            // The player is then added at full size, since -1 is MATCH_PARENT.
            parent.removeAllViews();
        }
        container.addView(player, -1, -1);
    }

    /**
     * 获取网络速度
     */
    public long getTcpSpeed() {
        // Returns -1 when there is no player.
        return player == null ? -1L : player.getTcpSpeed();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The callback is cleared first, so events raised while stopping are not passed on.
        listener = null;
        ViewGroup parent = ((ViewGroup) player.getParent());
        if (parent != null) {
            parent.removeAllViews();
        }
        player.stopPlayback();
    }

    /**
     * 播放状态监听
     */
    public interface PlaybackCallback {
        /** 开始加载 */
        void onShow();

        /** 播放出错 */
        void onError();

        /** 播放加载完毕 */
        void onHide();
    }
}
