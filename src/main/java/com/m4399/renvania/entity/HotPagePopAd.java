/*
 * Holds a pop-up ad for the hot page: a picture URL, a button image, an md5 string, a target URL
 * and related id, a type code, a start and an end time, and video data. Start and end times are
 * strings here, unlike the long times in HomeTab. Video data appears twice, as the top-level
 * videoUrl and inside the nested VideoInfo, and nothing ties the two together. Every field is a
 * plain mutable property with a getter and setter.
 */
package com.m4399.renvania.entity;

/**
 * The ad the hot page pops up, a picture or a video, for a time.
 */
public class HotPagePopAd {

    private String btnImg;
    /**
     * Kept as strings, so any comparison with the current time needs the caller to parse them.
     */
    private String endTime;
    /**
     * Stored as given; nothing in this class computes or checks it.
     */
    private String md5;
    private String picUrl;
    private int relateId;
    private String startTime;
    /**
     * Type code whose values are interpreted elsewhere; it is 0 when unset.
     */
    private int type;
    private String url;
    /**
     * Null until set, even when videoUrl is filled.
     */
    private VideoInfo videoInfo;
    private String videoUrl;

    public String getBtnImg() {
        return btnImg;
    }

    public void setBtnImg(String btnImg) {
        this.btnImg = btnImg;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Static nested bean, so it can be created without an outer ad; its videoUrl is separate from
     * the outer one.
     */
    public static class VideoInfo {
        private String gameName;
        private String videoLogo;
        private String videoName;
        private String videoUrl;

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getVideoLogo() {
            return videoLogo;
        }

        public void setVideoLogo(String videoLogo) {
            this.videoLogo = videoLogo;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
