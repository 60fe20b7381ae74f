/*
 * Holds one data-center row as a mutable bean: the name, links and id of a video, its counts, a
 * date and a time, a type and a float line value. The counts are stored as strings, so callers
 * that do arithmetic with them must parse them and handle null or non-numeric input themselves.
 * lineValue is the only measure kept as a number.
 */
package com.m4399.renvania.entity;

/**
 * One row of the data center: counts of a video or a live show for a day.
 */
public class DcEntity {

    /**
     * Stored as a String like the other counts, so a value such as "1,024" or an empty string is
     * accepted unchanged.
     */
    private String collectCount;
    private String date;
    private String followCount;
    private String gameName;
    private String hebiCount;
    /**
     * A float that starts at 0.0; the setter takes any float, negatives and NaN included, without
     * checks.
     */
    private float lineValue;
    private String paidouCount;
    private String shareCount;
    private String time;
    /**
     * An int that starts at 0; which values occur is decided by callers and is not enforced here.
     */
    private int type;
    /**
     * The video id is a string here, unlike the int videoId in DisplayItem, so comparisons need
     * equals rather than ==.
     */
    private String videoId;
    private String videoLogo;
    private String videoName;
    private String videoUrl;
    private String watchCount;

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getHebiCount() {
        return hebiCount;
    }

    public void setHebiCount(String hebiCount) {
        this.hebiCount = hebiCount;
    }

    public float getLineValue() {
        return lineValue;
    }

    public void setLineValue(float lineValue) {
        this.lineValue = lineValue;
    }

    public String getPaidouCount() {
        return paidouCount;
    }

    public void setPaidouCount(String paidouCount) {
        this.paidouCount = paidouCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }
}
