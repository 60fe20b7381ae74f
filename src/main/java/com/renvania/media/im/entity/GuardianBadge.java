/*
 * Describes one guardian badge level as Gson reads it: level number, name, image and the value
 * range the level covers.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianBadge {
    @SerializedName("level")
    private int level;
    @SerializedName("content")
    private String levelBadgeName;
    /**
     * levelBegin and levelEnd are returned as sent by getLevelBegin and getLevelEnd.
     */
    @SerializedName("begin")
    private int levelBegin; // 等级起始值
    @SerializedName("end")
    private int levelEnd; // 等级结束值
    /**
     * exp_begin is a String, unlike the int begin and end.
     */
    @SerializedName("exp_begin")
    private String expBegin;
    @SerializedName("image")
    private String practicalBadgeImg;

    /**
     * Returns the "image" URL; the getter name differs from the field name.
     */
    public String getBadgeImg() {
        return practicalBadgeImg;
    }

    public String getBadgeLevelName() {
        return levelBadgeName;
    }

    public String getExpBegin() {
        return expBegin;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelBegin() {
        return levelBegin;
    }

    public int getLevelEnd() {
        return levelEnd;
    }

}
