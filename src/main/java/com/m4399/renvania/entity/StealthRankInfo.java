package com.m4399.renvania.entity;

/**
 * A user in the stealth setting of the rankings.
 */
public class StealthRankInfo {

    private int status;
    private boolean stealth;
    private String uid;
    private String userAvatar;
    private String userNick;

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStealth() {
        return stealth;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
