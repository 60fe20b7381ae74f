package com.m4399.renvania.live.view;

import com.m4399.renvania.entity.Video;

/**
 * APP的根播放器接口
 */
public interface VideoPlayerView {
    /**
     * 播放
     */
    void play();

    /**
     * Description 播放器暂停
     */
    void pause();

    /**
     * Description 播放恢复接口
     */
    void resume();

    /**
     * Description 播放器重置接口
     */
    void stop();

    /**
     * Description 切换视频 传递新视频
     *
     * @param video 视频
     */
    void setVideo(Video video);

    /**
     * Description 播放器释放
     */
    void release();

    /**
     * 播放器反馈接口
     */
    MediaPlayerHost getPlayer();

    /**
     * Description 播放器销毁接口
     */
    void onDestroy();
}
