/*
 * Wraps a VideoPlayer for live streams that plays muted and reports only the moment its loading
 * indicator hides. The constructor sets up the player once: errors are swallowed, the volume goes
 * to 0 when the stream is prepared, and only the loading hide is passed on to the listener. attach
 * sets the stream and listener and moves the player into a container; detach drops the listener,
 * empties the container and stops playback, so it can be attached again later.
 */
package com.renvania.media.live.effect;

import android.content.Context;
import android.view.ViewGroup;

import com.renvania.media.player.listener.LoadingListener;
import com.renvania.media.player.widget.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 静音直播播放器封装。
 * <p>出错时不做处理，准备完成后音量设为 0。</p>
 */
public class LivePlayerView {

    private VideoPlayer player;

    private LoadingHiddenListener loadingHiddenListener;

    public LivePlayerView(Context context) {
        this.player = new VideoPlayer(context);
        this.player.setPlayLive(true);
        this.player.setRtmpPageUrl(context.getPackageName());
        this.player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so nothing is shown or done for it.
                return true;
            }
        });
        this.player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Muting happens on prepare, so every stream set through attach starts silent.
                mp.setVolume(0f, 0f);
            }
        });
        this.player.setLoadingListener(new LoadingListener() {
            @Override
            public void show(IjkMediaPlayer mp) {
            }

            @Override
            public void hide() {
                if (loadingHiddenListener != null) {
                    loadingHiddenListener.onLoadingHidden();
                }
            }

            // Always reports that no loading view is showing; show and buffering updates are
            // ignored.
            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void onBufferingUpdate(int progress, long speed) {
            }
        });
    }

    /**
     * 将播放器添加到宿主容器中，并设置加载完成回调。
     *
     * @param parent   播放器待添加的父容器，不能为 null。
     * @param videoUrl 视频播放地址。
     * @param listener loading 消失时的回调，可为 null。
     */
    public void attach(ViewGroup parent, String videoUrl, LoadingHiddenListener listener) {
        // The listener is stored before the path is set so a loading hide from the new stream
        // reaches it.
        this.loadingHiddenListener = listener;
        this.player.setVideoPath(videoUrl);
        ViewGroup oldParent = (ViewGroup) this.player.getParent();
        if (null != oldParent) {
            // Removes all children of the old container, not only the player, before adding it to
            // the new one.
            oldParent.removeAllViews();
        }
        parent.addView(this.player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 将播放器从父容器中移除并停止播放。
     * <p>
     * 注意：之后不再回调 loading 消失。
     * </p>
     */
    public void detach() {
        // Cleared first so no loading callback arrives while the player is being torn down.
        this.loadingHiddenListener = null;
        ViewGroup parent = (ViewGroup) this.player.getParent();
        if (null != parent) {
            // The former container's background is set to transparent (color 0).
            parent.setBackgroundColor(0);
            parent.removeAllViews();
        }
        this.player.stopPlayback();
    }

    /**
     * 播放器 loading 消失时的回调接口。
     */
    public interface LoadingHiddenListener {
        void onLoadingHidden();
    }

}
