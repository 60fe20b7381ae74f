package com.m4399.renvania.live.view;

/**
 * 播放器UI层接口
 */
public interface PlayerPresenter {

    /**
     * 全屏切换
     */
    void toggleFullscreen();

    /**
     * 是否为全屏状态
     */
    boolean isFullscreen();

    /**
     * 开始播放
     */
    void onStart();

    /**
     * Page-shown hook, separate from onStart() and onResume().
     */
    void onShow();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 恢复播放
     */
    void onResume();

    /**
     * Entry hook, separate from onShow().
     */
    void onEnter();

    /**
     * 销毁播放器
     */
    void onDestroy();

    /**
     * 设置当前进度值
     *
     * @param progress 进度
     */
    void setProgressValue(int progress);

    /**
     * 设置播放器进度
     *
     * @param progress 播放进度
     */
    void seekToTime(long progress);

    /**
     * 设置视频名称
     *
     * @param videoName 视频名称
     */
    void setTitle(String videoName);

    void bindPlayer(master.flame.danmaku.danmaku.model.BaseDanmaku player);
}
