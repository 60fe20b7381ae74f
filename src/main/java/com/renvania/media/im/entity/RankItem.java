/*
 * Holds one row of a ranking, read by Gson from the keys authorImg, author, uid and level, which
 * LiveUserInfo also uses. The ranked amount arrives twice: value as an int in hebi, and
 * value_format as a ready-formatted string in hebiString.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class RankItem {

    @SerializedName("authorImg")
    private String userImg;
    @SerializedName("author")
    private String userName;
    @SerializedName("uid")
    private String uid;
    @SerializedName("level")
    private int level;
    @SerializedName("value")
    private int hebi;
    @SerializedName("value_format")
    private String hebiString;
    /**
     * Has no SerializedName, so Gson reads it only from a key named rank; otherwise it stays 0
     * until setRank is called.
     */
    private int rank;

    public int getHebi() {
        return hebi;
    }

    public String getHebiString() {
        return hebiString;
    }

    public int getLevel() {
        return level;
    }

    public int getRank() {
        return rank;
    }

    public String getUid() {
        return uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setHebi(int hebi) {
        this.hebi = hebi;
    }

    public void setHebiString(String hebiString) {
        this.hebiString = hebiString;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
