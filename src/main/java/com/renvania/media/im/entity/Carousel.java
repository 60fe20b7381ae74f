/*
 * Holds one carousel entry parsed by Gson and shared by several pages: a single class carries the
 * fields for every kind of entry, namely activity, game, room and topic video. Which fields mean
 * something depends on type. When the JSON object lacks a field, it keeps its Java default, 0 for
 * ints and null for strings. Every field is a plain value with a matching getter and setter and no
 * logic between them.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Read type first and only then the fields for that kind; a 0 from getGameId or getPushId can mean
 * the key was absent rather than a real id.
 */
public class Carousel {
    /**
     * 主播页轮播图
     */
    //type值，  1：活动，值2：游戏，3：房间，4：专题攻略
    //图片Url
    @SerializedName("pic_url")
    private String picUrl;
    //接口返回type：1
    //活动ID
    @SerializedName("act_id")
    private int actId;
    //活动名称
    @SerializedName("act_name")
    private String actName;
    //活动列表原生Url
    @SerializedName("act_listUrl")
    private String actListUrl;

    /**
     * 用户页轮播图
     */
    //接口返回type：2
    //游戏Url
    @SerializedName("url")
    private String url;
    //游戏Id
    @SerializedName("game_id")
    private int gameId;
    //游戏Type，1手游，2页游，3主机
    @SerializedName("game_type")
    private int gameType;
    //游戏名称
    @SerializedName("game_name")
    private String gameName;
    //游戏描述
    @SerializedName("game_summary")
    private String gameSummary;
    //游戏Logo
    @SerializedName("game_logo")
    private String gameLogo;
    //游戏FaceImage
    @SerializedName("game_face_image")
    private String gameFaceImage;
    //游戏视频数量
    @SerializedName("video_sum")
    private int videoSum;
    //点播视频logo
    @SerializedName("video_logo")
    private String videoLogo;


    /**
     * 游戏页、热门页轮播图
     */
    //type值，  1：活动，值2：游戏，3：房间，4：专题攻略
    //是否支持分享（原生使用）
    @SerializedName("share")
    private int share;
    //接口返回type：2
    //跳转类型
    @SerializedName("type")
    private int type;
    //接口返回type：3
    //轮播图标题
    @SerializedName("title")
    private String title;
    //房间PushId
    @SerializedName("push_id")
    private int pushId;
    //接口返回type：4
    //视频ID
    @SerializedName("video_id")
    private int videoId;
    //视频名称
    @SerializedName("video_name")
    private String videoName;
    //视频Url
    @SerializedName("video_url")
    private String videoUrl;
    //视频播放热度
    @SerializedName("play_num")
    private int playNum;

    //用户页轮播图H5-Url
    @SerializedName("wap_url")
    private String wapUrl;

    /**
     * 游戏页（h5Url）轮播图用到-----------当type=3时使用
     **/
    @SerializedName("room_id")
    private int roomId;

    /**
     * actId, actName and actListUrl belong to activity entries.
     */
    public int getActId() {
        return actId;
    }

    public String getActListUrl() {
        return actListUrl;
    }

    public String getActName() {
        return actName;
    }

    public String getGameFaceImage() {
        return gameFaceImage;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameSummary() {
        return gameSummary;
    }

    /**
     * gameType is a code of its own, separate from type.
     */
    public int getGameType() {
        return gameType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPlayNum() {
        return playNum;
    }

    /**
     * pushId and roomId both identify a room but come from different keys, push_id and room_id,
     * and neither is derived from the other.
     */
    public int getPushId() {
        return pushId;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * share is an int flag kept as sent; it is not converted to a boolean here.
     */
    public int getShare() {
        return share;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Selects which group of fields applies; a value outside the listed ones matches no group.
     */
    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * videoId, videoName, videoUrl and playNum belong to topic video entries, and playNum arrives
     * already as a number.
     */
    public int getVideoId() {
        return videoId;
    }

    public String getVideoLogo() {
        return videoLogo;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getVideoSum() {
        return videoSum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * wapUrl is separate from url, and neither falls back to the other here.
     */
    public String getWapUrl() {
        return wapUrl;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public void setActListUrl(String actListUrl) {
        this.actListUrl = actListUrl;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setGameFaceImage(String gameFaceImage) {
        this.gameFaceImage = gameFaceImage;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSummary(String gameSummary) {
        this.gameSummary = gameSummary;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Changing type does not clear the fields of the previous kind.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoSum(int videoSum) {
        this.videoSum = videoSum;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }
}
