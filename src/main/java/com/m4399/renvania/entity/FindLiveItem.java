/*
 * Wraps a LiveInfo with a follow flag, share text and link, and an offline flag. All members are
 * plain accessors.
 */
package com.m4399.renvania.entity;

import com.renvania.media.im.entity.LiveInfo;

/**
 * 发现页直播的直播对象
 */

public class FindLiveItem {
    private LiveInfo live;              //直播信息

    private boolean hasFollow;
    private String shareContent;        //分享内容
    private String shareUrl;            //分享链接
    //是否已经下线
    private boolean isOffline;


    public LiveInfo getLive() {
        return live;
    }

    public void setLive(LiveInfo live) {
        this.live = live;
    }

    /**
     * The getter is named hasFollow(), not isHasFollow; it simply reads the field.
     */
    public boolean hasFollow() {
        return hasFollow;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        // isOffline starts false until this is called.
        isOffline = offline;
    }
}
