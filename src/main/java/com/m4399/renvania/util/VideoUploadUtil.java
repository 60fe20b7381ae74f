/*
 * Connects the app to an upload/recorder SDK. initUploadSdk starts UploadManager with the current
 * user's credentials, installs one UploadCallback that routes each SDK event to an app screen, and
 * one UploadCallbackHolder listener that forwards SDK analytics events to AnalyticsUtil; it then
 * sets the upload protocol URL. The start methods open UploadVideoActivity with the "renvania"
 * channel, reading the "uploadlocal" switch to decide whether the local recorder is offered.
 * initUploadSdk is expected to have run before uploads start so these callbacks are in place.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.datacenter.VideoDataDetailActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.upload.LocalVideoListActivity;
import com.m4399.renvania.controllers.upload.VideoInfoActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.Video;
import com.renvania.media.upload.ui.UploadVideoActivity;

import java.util.HashMap;

import media.upload.sdk.UploadCallbackHolder;
import media.upload.callback.UploadCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频上传工具类
 */

public class VideoUploadUtil {
    /**
     * 进入视频上传流程（调用Sdk入口方法）
     * 以渠道号"renvania"启动视频上传流程
     *
     * @param context
     */
    public static void startUploadVideo(Context context) {
        // Both overloads start the upload flow with channel "renvania"; this one disables the album
        // recorder.
        VideoUploadUtil.startUploadActivity(context, "renvania", false);
    }

    /**
     * @param context
     * @param useAlbumRecorder
     */
    public static void startUploadVideo(Context context, boolean useAlbumRecorder) {
        // Lets the caller choose the album recorder; otherwise identical to the no-flag overload.
        VideoUploadUtil.startUploadActivity(context, "renvania", useAlbumRecorder);
    }

    /**
     * 初始化上传及录制的SDK
     *
     * @param context 上下文环境
     */
    public static void initUploadSdk(Context context) {
        // Initializes only once, and only when a user id is present; a logged-out call skips init
        // but still installs the callbacks below.
        if (!UploadManager.getInstance().isInitialized()
                && !TextUtils.isEmpty(AuthUtil.getUserId())) {
            UploadManager.getInstance().init(RenvaNiaApplication.getContext(),
                    AuthUtil.getUserId(), AuthUtil.getUserName(), AuthUtil.getAccessToken(), HttpUtil.getEnvType());
        }
        // The callback is installed only when none is set, so repeated calls never replace an
        // existing one.
        if (UploadManager.getInstance().getCallback() == null) {
            UploadManager.getInstance().setCallback(new UploadCallback() {
                @Override
                public void onStart(Context mContext) {
                    // Recording is blocked while a live broadcast runs; otherwise an
                    // upload-permission check event is posted on the default EventBus before the
                    // recorder opens.
                    if(LiveManager.getInstance().isLiving()){
                        ToastUtil.showToast(mContext, "当前正在直播，无法录制视频");
                    }else{
                        EventBus.getDefault().post(new EventMessage("check_upload_permission"));
                        RecorderManager.enterRecorder(mContext);
                    }

                }

                @Override
                public void onCancel(Context mContext, String filePath) {
                    // A cancelled upload sends the user to the local video list with the file
                    // path.
                    LocalVideoListActivity.enterActivity(mContext, filePath);
                }

                @Override
                public void onSuccess(Context mContext, UploadInfo uploadInfo) {
                    int videoLabelId = 0;
                    int actId = 0;

                    // Label and activity ids arrive as strings; anything Integer.parseInt rejects,
                    // including null or "3,4", leaves the id at 0, while "12" gives 12.
                    try {
                        videoLabelId = Integer.parseInt(uploadInfo.videoLabelIds);
                    } catch (Exception ignored) {
                    }

                    try {
                        actId = Integer.parseInt(uploadInfo.videoActId);
                    } catch (Exception ignored) {
                    }
                    VideoInfoActivity.startRepublish(mContext, uploadInfo.fileName, uploadInfo.path,
                            uploadInfo.channel, uploadInfo.videoTitle, uploadInfo.description,
                            uploadInfo.gameId, uploadInfo.gameName, uploadInfo.gameType, videoLabelId,
                            uploadInfo.source, uploadInfo.sourceRemark, actId,
                            uploadInfo.videoActTitle, uploadInfo.coverPic, uploadInfo.coverOriPic);
                }

                @Override
                public void onVideoSelected(Context mContext, Video mVideo) {
                    // Reopens the info screen for an already uploaded video using its existing id
                    // and metadata.
                    VideoInfoActivity.startRepublishWithId(mContext,
                            mVideo.getVideoId(), mVideo.getVideoPath(), mVideo.getVideoTitle(),
                            mVideo.getDescription(), mVideo.getGameId(),
                            mVideo.getGameName(), mVideo.getGameType(),
                            mVideo.getLabelIds(), mVideo.getSource(), mVideo.getSourceRemark(),
                            mVideo.getActivityId(), mVideo.getActivityTitle());
                }

                @Override
                public void onVideoRemoved(Context context, Video video) {
                    // Opens playback for the given video using its id, title, cover, path and game
                    // name.
                    PlayVideoActivity.enterActivity(context, video.getVideoId(), video.getVideoTitle(),
                            video.getCoverUrl(), video.getVideoPath(), video.getGameName());
                }

                @Override
                public void onFailure(Context mContext, String videoId) {
                    //进入上传记录详情
                    VideoDataDetailActivity.enterActivity(mContext, videoId, 1);
                }

                @Override
                public void onLogin(Context context) {
                    //跳转至登录界面
                    if (context instanceof Activity) {
                        LoginManager loginManager2 = new LoginManager((Activity) context);
                        loginManager2.login2();
                    }
                }
            });
        }

        // Installed once, like the upload callback above.
        if (UploadCallbackHolder.getInstance().getListener() == null) {
            UploadCallbackHolder.getInstance().setListener(new UploadCallbackHolder.UploadEventListener() {
                @Override
                public void onUploadStateChanged(Context context, boolean isUploading) {
                }

                @Override
                public void onReceive(String actionName, HashMap<String, String> params) {
                    //上报统计事件
                    if (params == null) {
                        // Events without parameters use the plain call; with parameters they are
                        // sent as event attributes.
                        AnalyticsUtil.trackEvent(actionName);
                    } else {
                        AnalyticsUtil.trackEventWithParams(actionName, params);
                    }
                }
            });
        }

        // 设置协议链接
        UploadManager.getInstance().setProtocolUrl(SwitchManager.getInstance().getUploadProtocolUrl());

    }

    /**
     * 启动视频上传的Activity
     *
     * @param activity
     * @param channel  来源的渠道id
     */
    public static void startUploadActivity(Context activity, String channel, boolean useAlbumRecorder) {
        // The "uploadlocal" switch controls whether the local-recorder option appears in the
        // upload screen.
        boolean showLocalRecorder = SwitchManager.getInstance().isSwitchEnabled("uploadlocal");
        UploadVideoActivity.start(activity, channel, showLocalRecorder, useAlbumRecorder);
    }

    /**
     * 传递上传视频信息到【视频上传界面】
     *
     * @param intent
     */
    public static Intent getUploadIntent(Intent intent) {
        // Tags the intent with the same "renvania" channel used to start uploads.
        return UploadVideoActivity.putUploadExtras(intent, "renvania");
    }
}
