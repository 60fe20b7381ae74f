/*
 * Holds one user's entry in the lucky fish rankings: uid, nickname, head image, an int hb amount
 * and an int type code. All fields are plain mutable properties.
 */
package com.m4399.renvania.entity;

/**
 * One user in the lucky fish rankings.
 */
public class LuckyFishReward {

    /**
     * The hb amount is an int, and its meaning comes from the server data.
     */
    private int hb;
    private String headImage;
    private String nick;
    /**
     * Type code whose values are interpreted outside this class; it is 0 when unset.
     */
    private int type;
    private String uid;

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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
