/*
 * Holds one guest user's profile as parsed from JSON by Gson: id, nickname, avatar, level and
 * badge. It implements Serializable, and every field has a plain getter and setter.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGuest implements Serializable {

    /**
     * 用户id
     */
    @SerializedName("uid")
    private String uid;

    @SerializedName("nick")
    private String nickName;

    /**
     * An avatar reference stored as a string, exactly as received.
     */
    @SerializedName("avatar")
    private String avatar;

    /**
     * 用户等级
     */
    @SerializedName("level")
    private int level;

    /**
     * Badge kept as a string as given by the "badge" key. The same key also appears on
     * contribution entries.
     */
    @SerializedName("badge")
    private String badge;

    public String getAvatar() {
        return avatar;
    }

    public String getBadge() {
        return badge;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
