/*
 * Holds one row of a ranking read by Gson, with user details and three amounts that arrive as
 * strings (value, watch_value and gift_value). rank comes from JSON, while self has no annotation
 * and is set through setSelf.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class SunshineRankItem {

    @SerializedName("uid")
    private String uid;
    @SerializedName("authorImg")
    private String userImage;
    @SerializedName("author")
    private String userName;
    @SerializedName("value")
    private String reward;
    @SerializedName("watch_value")
    private String duration;
    @SerializedName("gift_value")
    private String hb;
    @SerializedName("rank")
    private int rank;
    private boolean self;

    /**
     * Parses reward as a base-10 int and returns 0 when that fails. For example, "120" gives 120,
     * but "1.2k" or null gives 0, because Integer.parseInt also throws NumberFormatException for
     * null. A value beyond the int range also gives 0.
     */
    public int getContributeCount() {
        int count = 0;
        try {
            count = Integer.parseInt(reward);
        } catch (NumberFormatException e) {
            // not a number: count stays 0
        }
        return count;
    }

    public String getDuration() {
        return duration;
    }

    public String getHb() {
        return hb;
    }

    public int getRank() {
        return rank;
    }

    public String getReward() {
        return reward;
    }

    public String getUid() {
        return uid;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSelf() {
        return self;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
