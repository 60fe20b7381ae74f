/*
 * Holds one anchor's row in the live ranking: rank, room id, uid, avatar image, nickname, level, a
 * certification type, the hebi amount, and the followed and living flags. All fields have setters;
 * the anchor flag has no getter here, so it is stored but cannot be read through this class. The
 * followed flag can be set after the row is built, for example when the user follows from the
 * list.
 */
package com.m4399.renvania.entity;

/**
 * One anchor in the live ranking.
 */
public class LiveRankingItem {

    /**
     * Write-only here: setAnchor exists but no isAnchor.
     */
    private boolean anchor;
    /**
     * Integer code whose meanings are not defined in this class.
     */
    private int certificationType;
    private boolean followed;
    /**
     * An int, so amounts above Integer.MAX_VALUE cannot be held.
     */
    private int hebi;
    private int level;
    private boolean living;
    /**
     * Ranking position as given; nothing here checks that positions are unique or in order.
     */
    private int rank;
    private int roomId;
    /**
     * The user id is a String, unlike the int roomId.
     */
    private String uid;
    private String userImg;
    private String userNick;

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public int getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(int certificationType) {
        this.certificationType = certificationType;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getHebi() {
        return hebi;
    }

    public void setHebi(int hebi) {
        this.hebi = hebi;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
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

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
