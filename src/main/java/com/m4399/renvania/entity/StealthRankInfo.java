/*
 * Describes one user and whether that user is hidden from the rankings; status has no getter, so
 * isStealth is its only reader.
 */
package com.m4399.renvania.entity;

/**
 * A user in the stealth setting of the rankings.
 */
public class StealthRankInfo {

    private int status;
    private String uid;
    private String userAvatar;
    private String userNick;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Status 1 is hidden from the rankings, 0 visible.
     */
    public boolean isStealth() {
        // Any value other than 1 counts as visible, so a status of 2 also gives false.
        return status == 1;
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
