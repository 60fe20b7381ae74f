/*
 * Holds one anchor entry for go-live reminders: id, nickname, image, fan count and subscription
 * status, with plain getters and setters and no logic.
 */
package com.m4399.renvania.entity;

/**
 * 开播提醒
 */
public class LiveRemindItem {

    private String anchorId;
    private String anchor;// 主播昵称
    private String anchorImg;
    /**
     * fansNum is an int, so it holds counts only up to 2,147,483,647.
     */
    private int fansNum; //粉丝数量
    /**
     * status is stored as the raw int received, and getStatus returns it unchanged.
     */
    private int status; //订阅状态

    public String getAnchor() {
        return anchor;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorImg() {
        return anchorImg;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getStatus() {
        return status;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorImg(String anchorImg) {
        this.anchorImg = anchorImg;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
