/*
 * Holds the guardian relation between a user and an anchor: badge level, duration, use, guardian
 * value, rank and expiry, read-only once parsed.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianRelationInfo {

    @SerializedName("anchor_uid")
    private String anchorUid;
    @SerializedName("level")
    private GuardianBadge guardianBadge;
    @SerializedName("duration")
    private int duration;
    @SerializedName("use")
    private int use;
    @SerializedName("uid")
    private String uid;
    /**
     * exp_time is a long here, whereas GuardianAnchor reads the same key as a String.
     */
    @SerializedName("exp_time")
    private long loseEfficacyTime;
    /**
     * Returned as the raw int by getIsValid with no boolean conversion.
     */
    @SerializedName("is_valid")
    private int isValid;
    @SerializedName("value")
    private int value;// 守护值
    @SerializedName("rank")
    private int rank;


    public String getAnchorUid() {
        return anchorUid;
    }

    public int getDuration() {
        return duration;
    }

    public GuardianBadge getGuardianBadge() {
        return guardianBadge;
    }

    public int getIsValid() {
        return isValid;
    }

    public long getLoseEfficacyTime() {
        return loseEfficacyTime;
    }

    public int getRank() {
        return rank;
    }

    public String getUid() {
        return uid;
    }

    public int getUse() {
        return use;
    }

    public int getValue() {
        return value;
    }

}
