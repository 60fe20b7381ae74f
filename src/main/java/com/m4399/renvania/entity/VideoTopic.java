/*
 * Plain record of one video topic item: cover and default images, game name, author nick and uid,
 * title, video id and path, and a play count. Every field is read and written only through its own
 * getter and setter, with no checks or conversions.
 */
package com.m4399.renvania.entity;

public class VideoTopic {

    private String coverImage;
    private String defaultImage;
    private String gameName;
    private String nick;
    /**
     * Kept as a String, so any parsing or number formatting happens outside this class.
     */
    private String playNum;
    private String title;
    private String uid;
    /**
     * The only numeric field; it reads 0 until setVideoId is called.
     */
    private int videoId;
    private String videoPath;

    public String getCoverImage() {
        return coverImage;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getGameName() {
        return gameName;
    }

    public String getNick() {
        return nick;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
