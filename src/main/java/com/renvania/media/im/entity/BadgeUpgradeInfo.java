/*
 * Reports a change in badge level, parsed by Gson: the badge image, the anchor's uid, the previous
 * and current levels, and the user's uid.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Description: <徽章升级实体类>
 */
public class BadgeUpgradeInfo {

    @SerializedName("badge")
    private String badgeImg;//徽章图标
    @SerializedName("anchor_uid")
    private String anchorUid;
    private String anchorNick;//主播昵称
    @SerializedName("pre_level")
    private String preLevel;
    @SerializedName("curr_level")
    private String currLevel;
    @SerializedName("uid")
    private String uid;

    public String getAnchorNick() {
        return anchorNick;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public String getCurrLevel() {
        return currLevel;
    }

    public String getPreLevel() {
        return preLevel;
    }

    public String getUid() {
        return uid;
    }

    public void setAnchorNick(String anchorNick) {
        this.anchorNick = anchorNick;
    }
}
