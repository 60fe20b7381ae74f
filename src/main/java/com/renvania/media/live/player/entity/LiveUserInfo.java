/*
 * Holds one chat-room user's profile, role flags and mute data as a plain bean whose accessors
 * only read and write fields. Unlike LiveEntity it does not implement Serializable.
 */
package com.renvania.media.live.player.entity;

//聊天室用户信息
public class LiveUserInfo {
    private String uid;
    private String userName;
    private String userImg;
    /**
     * These boolean fields carry an is prefix, but their accessors are isAnchor/setAnchor and so
     * on, so bean-style tools see properties named anchor, admin and forbid.
     */
    private boolean isAnchor;
    private boolean isAdmin;
    private boolean isForbid;
    private int giftCount;  //贡献榜礼物数量
    private int forbidHour; //禁言时间
    /**
     * Stored and returned as given; no code here relates it to forbidHour or isForbid.
     */
    private long freedomTime;

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getForbidHour() {
        return forbidHour;
    }

    public void setForbidHour(int forbidHour) {
        this.forbidHour = forbidHour;
    }

    public long getFreedomTime() {
        return freedomTime;
    }

    public void setFreedomTime(long freedomTime) {
        this.freedomTime = freedomTime;
    }
}
