/*
 * Keeps one shared instance that carries one share at a time. prepare stores the activity and
 * video id, and setShareContent and setShareListener supply the content and the listener. share
 * then opens the board with the video id written onto the content. The board's activity result
 * must be passed on through onActivityResult, and release clears all four fields so the next share
 * starts empty.
 */
package com.m4399.renvania.manager;

import android.app.Activity;
import android.content.Intent;

import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.ShareUtil;

/**
 * Shares one video through the share board.
 */
public class VideoShareManager {
    private static final VideoShareManager instance = new VideoShareManager();
    private Activity activity;
    private String videoId;
    private ShareEntity shareContent;
    private VideoShareListener shareListener;

    public interface VideoShareListener {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    public static VideoShareManager getInstance() {
        return instance;
    }

    /**
     * The share of a video: its title, text, picture and link, marked as a video share.
     */
    public static ShareEntity createShareContent(Video video) {
        // Static and independent of the shared instance; the caller hands the result to
        // setShareContent.
        ShareEntity entity = ShareUtil.videoToShareEntity(video);
        entity.setShareVideo(video);
        entity.setShareType(2);
        return entity;
    }

    public void prepare(Activity activity, String videoId, boolean landscape) {
        this.activity = activity;
        this.videoId = videoId;
    }

    public void setShareListener(VideoShareListener listener) {
        this.shareListener = listener;
    }

    public void setShareContent(ShareEntity shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Opens the share board; without prepared content the share fails at once.
     */
    public void share() {
        // A share before prepare or setShareContent, or after release, reports onFailure at once
        // if a listener is set.
        if (activity == null || shareContent == null) {
            if (shareListener != null) {
                shareListener.onFailure();
            }
            return;
        }
        // The id is written onto the content object itself, so the entity given to setShareContent
        // is changed by each share.
        shareContent.setShareId(videoId);
        ShareUtil.enterActivity(activity, shareContent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            ShareUtil.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void release() {
        activity = null;
        videoId = null;
        shareContent = null;
        shareListener = null;
    }
}
