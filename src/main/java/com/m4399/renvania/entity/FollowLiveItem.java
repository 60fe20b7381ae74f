/*
 * Row model for a follow-live list in which one class serves every row kind. type selects among
 * TYPE_ constants 1 to 9, covering status rows, section titles and anchor rows. For offline anchor
 * rows, offlineType further picks playback, video or announcement. The field comments group fields
 * by use: video fields for recommendations, announce fields for notices, pushId for playback.
 * Nothing enforces which fields are filled for a given type.
 */
package com.m4399.renvania.entity;

import com.renvania.media.im.entity.LiveInfo;

/**
 * 描述：关注直播
 */
public class FollowLiveItem {
    /**
     * Type values 1 to 9 and offlineType values 1 to 3 overlap numerically. For example, 1 is
     * TYPE_NO_LOGIN in type but OFFLINE_TYPE_PLAYBACK in offlineType, so test each field only
     * against its own constants.
     */
    public static final int TYPE_NO_LOGIN = 1;  //未登录状态
    public static final int TYPE_NO_LIVING = 2; //未开播中
    public static final int TYPE_NO_FOLLOW = 3; //未关注
    public static final int TYPE_LIVING_TITLE = 4;  //直播中标题
    public static final int TYPE_OFFLINE_TITLE = 5; //下播标题
    public static final int TYPE_WONDERFUL_TITLE = 6; //精彩推荐标题
    public static final int TYPE_LIVING = 7;    //直播中主播
    public static final int TYPE_OFFLINE = 8;   //下播主播
    public static final int TYPE_WONDERFUL = 9; //精彩推荐主播

    /**
     * 下播类型
     */
    public static final int OFFLINE_TYPE_PLAYBACK = 1;//主播回放
    public static final int OFFLINE_TYPE_VIDEO = 2;//游戏视频
    public static final int OFFLINE_TYPE_ANNOUNCE = 3;//直播公告

    //主播uid
    private String uid;
    //主播头像
    private String userAvatar;
    //主播昵称
    private String userNick;
    //主播描述
    private String desc;

    //在线人数
    private int anchorCount;
    //游戏名
    private String gameName;
    //直播信息
    private LiveInfo liveInfo;

    //精彩推荐的视频id
    private int videoId;
    //精彩推荐的视频Url
    private String playUrl;
    //精彩推荐的视频名
    private String videoName;
    //精彩推荐的视频图片
    private String picUrl;

    //直播公告时间
    private String announceTime;
    //直播公告内容
    private String announceContent;

    //直播回放id
    private int pushId;
    //直播状态下的特殊关注
    private boolean isSpecialFollow;
    //下播类型
    private int offlineType;

    //主播在当前模块的位置
    private int positionInModule;

    /**
     * Left at 0 by the no-arg constructor, which matches no TYPE_ constant; set it via
     * FollowLiveItem(int) or setType.
     */
    private int type;

    public FollowLiveItem(){

    }

    /**
     * Sets only the row kind; all data fields keep their defaults. This suits title and
     * placeholder rows.
     */
    public FollowLiveItem(int type){
        this.type = type;
    }

    /**
     * 下播类型 OFFLINE_TYPE_PLAYBACK = 1 主播回放
     * OFFLINE_TYPE_VIDEO = 2 游戏视频
     * OFFLINE_TYPE_ANNOUNCE = 3 直播公告
     */
    public int getOfflineType() {
        return offlineType;
    }

    public void setOfflineType(int offlineType) {
        this.offlineType = offlineType;
    }

    /**
     * 直播回放id
     */
    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    /**
     * 直播状态下的特殊关注
     */
    public boolean isSpecialFollow() {
        return isSpecialFollow;
    }

    public void setSpecialFollow(boolean specialFollow) {
        isSpecialFollow = specialFollow;
    }

    /**
     * 主播uid
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 主播头像
     */
    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * 主播昵称
     */
    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * 主播描述
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 直播在线观众
     */
    public int getAnchorCount() {
        return anchorCount;
    }

    public void setAnchorCount(int anchorCount) {
        this.anchorCount = anchorCount;
    }

    /**
     * 主播直播游戏
     */
    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * 精彩推荐的视频id
     */
    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * 精彩推荐的视频Url
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * 精彩推荐的视频名
     */
    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * picUrl belongs to the recommended-video group, alongside videoId, playUrl and videoName.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Kept as a string; no date parsing happens here.
     */
    public String getAnnounceTime() {
        return announceTime;
    }

    public void setAnnounceTime(String announceTime) {
        this.announceTime = announceTime;
    }

    /**
     * 直播公告内容
     */
    public String getAnnounceContent() {
        return announceContent;
    }

    public void setAnnounceContent(String announceContent) {
        this.announceContent = announceContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPositionInModule() {
        return positionInModule;
    }

    public void setPositionInModule(int positionInModule) {
        this.positionInModule = positionInModule;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }
}
