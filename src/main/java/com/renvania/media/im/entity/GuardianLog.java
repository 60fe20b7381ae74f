/*
 * Records one guardian log entry: the user's uid, nick and avatar, a days count as a String, and a
 * time String that callers may replace with setTime.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianLog {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("uid")
    private String uid;
    @SerializedName("days")
    private String days;
    @SerializedName("nick")
    private String nick;
    /**
     * Kept as a String; setTime swaps it without parsing.
     */
    @SerializedName("time")
    private String time;

    public String getAvatar() {
        return avatar;
    }

    public String getDays() {
        return days;
    }

    public String getNick() {
        return nick;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
