/*
 * Stores one bullet comment's text, colour, author uid, timing, screen position and reward figures
 * as a mutable bean whose setters store their arguments unchanged.
 */
package com.m4399.renvania.entity;

/**
 * One bullet comment on a video, shown at its time.
 */
public class DanmuItem {

    private String content;
    private int id;
    private int position;
    /**
     * Starts at 0, as does rewardType, when no reward data is set.
     */
    private int rewardCount;
    private int rewardType;
    /**
     * showTime and time are both plain ints with no unit fixed here; the class neither relates
     * them nor checks that either is non-negative.
     */
    private int showTime;
    /**
     * Kept as the given string with no colour parsing, so a malformed value passes through
     * unchanged until a caller reads it.
     */
    private String textColor;
    private int time;
    private int type;
    private String uid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
