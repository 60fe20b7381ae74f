/*
 * Carries the result of buying a guardian card: badge image and name, days, the anchor's nick and
 * the previous badge name, with first-purchase and upgrade flags.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianCardBuyInfo {
    @SerializedName("badge")
    private String badgeUrl;
    @SerializedName("days")
    private int days;
    /**
     * Read back by isFirstBuy, true only for 1.
     */
    @SerializedName("is_first")
    private int firstBuy;
    /**
     * isUpgrade treats only 1 as true; oldBadgeName holds the badge name from before.
     */
    @SerializedName("is_upgrade")
    private int upgrade;
    @SerializedName("badge_content")
    private String badgeName;
    @SerializedName("anchor_nick")
    private String anchorNick;
    @SerializedName("old_content")
    private String oldBadgeName;


    public String getAnchorNick() {
        return anchorNick;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public int getDays() {
        return days;
    }

    public String getOldBadgeName() {
        return oldBadgeName;
    }

    public boolean isFirstBuy() {
        return firstBuy == 1;
    }

    public boolean isUpgrade() {
        return upgrade == 1;
    }
}
