/*
 * Describes one row of a guardian ranking: rank, user identity and avatar, badge image, level with
 * its text, guardian value and duration, all read-only after Gson fills them.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianRankInfo {
    @SerializedName("rank")
    private int rank;
    @SerializedName("uid")
    private String uid;
    @SerializedName("nick")
    private String nick;
    @SerializedName("avatar")
    private String userHeadImg;
    @SerializedName("badge")
    private String badgeImg;
    /**
     * level is an int here with its text in level_content, whereas in GuardianAnchor the level key
     * holds a GuardianBadge object.
     */
    @SerializedName("level")
    private int level;
    @SerializedName("value")
    private int value;
    /**
     * duration is an int here but a String in GuardianAnchor.
     */
    @SerializedName("duration")
    private int duration;
    @SerializedName("level_content")
    private String levelContent;

    public String getBadgeImg() {
        return badgeImg;
    }

    public int getDuration() {
        return duration;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelContent() {
        return levelContent;
    }

    public int getRank() {
        return rank;
    }

    public String getUid() {
        return uid;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserNick() {
        return nick;
    }

    public int getValue() {
        return value;
    }

}
