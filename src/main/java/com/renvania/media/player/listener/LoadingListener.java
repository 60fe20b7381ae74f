package com.renvania.media.player.listener;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Callbacks for the loading overlay; the player activity registers one only for network videos.
 */
public interface LoadingListener
{
    /**
     * 当前网络情况，下载速度等信息的更新
     */
    void onBufferingUpdate( int percent, long netSpeed );

    /**
     * show loading view
     */
    void show(IjkMediaPlayer mediaPlayer);

    /**
     * dismiss loading view
     */
    void hide();

    /**
     * whether is showing loading view
     */
    boolean isShowing();
}
