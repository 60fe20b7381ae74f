package com.renvania.media.upload.listener;

import android.content.Context;

import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.dataprovider.Video;

/**
 * 路由跳转监听
 */
public interface OnRouterListener {

    /**
     * 跳转登录页
     */
    void onLogin(Context context);

    /**
     * 跳转视频详情页
     */
    void onClickVideo(Context context, Video video);

    /**
     * 从草稿跳转视频详情页
     */
    void onClickVideoData(Context context, String key);

    /**
     * 重新发布
     */
    void onClickRepublish(Context context, Video video);

    /**
     * 重新发布草稿
     */
    void onClickRepublish(Context context, UploadInfo uploadInfo);

    /**
     * 选择本地视频
     */
    void selectLocalVideo(Context context, String channel);

    /**
     * 录制视频
     */
    void recordVideo(Context context);

}
