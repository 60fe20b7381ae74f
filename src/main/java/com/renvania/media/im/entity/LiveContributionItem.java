/*
 * Holds one fan-contribution ranking entry parsed from JSON by Gson. It carries the user's id,
 * score, nickname, avatar and badge, each with a plain getter and setter.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝贡献榜单
 */
public class LiveContributionItem {

    @SerializedName("uid")
    private String uid;

    /**
     * The numeric score read from "value". It is an int, so a payload must fit the int range.
     */
    @SerializedName("value")
    private int value;

    @SerializedName("nick")
    private String nick;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("badge")
    private String badge;

    public String getAvatar() {
        return avatar;
    }

    public String getBadge() {
        return badge;
    }

    public String getNick() {
        return nick;
    }

    public String getUid() {
        return uid;
    }

    public int getValue() {
        return value;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
