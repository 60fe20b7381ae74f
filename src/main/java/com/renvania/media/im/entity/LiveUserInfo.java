/*
 * Describes one user as seen in a live room, read from JSON by Gson with role, mute, currency and
 * decoration data alongside name and avatar. Role data comes from two separate fields:
 * identityType holds the IDENTITY_TYPE codes, while isAnchor reads the unrelated tv_priv integer.
 * Boolean and int fields default to false or 0 when their key is missing. Fields with no
 * annotation (badgeImg and the three guild fields) match JSON keys with their own Java names, or
 * are filled through setters.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveUserInfo {

    /**
     * Held as a String to match the String uid field, so comparing against it needs equals rather
     * than ==.
     */
    public static final String UID_MYSTERY = "-4399";
    /**
     * 普通用户
     */
    public static final int IDENTITY_TYPE_NORMAL = 0;
    /**
     * 主播
     */
    public static final int IDENTITY_TYPE_ANCHOR = 2;
    /**
     * 房管
     */
    public static final int IDENTITY_TYPE_ADMIN = 3;
    /**
     * 超管
     */
    public static final int IDENTITY_TYPE_SUPERADMIN = 1;


    /**
     * Four mute period codes from 1 to 4; the int default of 0 matches none of them.
     */
    public static final int FORBID_TYPE_HOUR = 1;
    public static final int FORBID_TYPE_DAY = 2;
    public static final int FORBID_TYPE_WEEK = 3;
    public static final int FORBID_TYPE_FOREVER = 4;

    /**
     * Read from the key isManager and kept apart from identityType, so nothing here keeps this
     * flag in step with IDENTITY_TYPE_ADMIN (3).
     */
    @SerializedName("isManager")
    private boolean admin = false;
    /**
     * 禁言
     */
    @SerializedName("isForbid")
    private boolean forbid = false;
    /**
     * 禁言类型
     */
    @SerializedName("time_type")
    private int forbidType;
    /**
     * 禁言时长
     */
    @SerializedName("forbidHour")
    private int forbidHour;
    /**
     * 禁言倒计时
     */
    @SerializedName("freedomTime")
    private long freedomTime;
    /**
     * ID
     */
    @SerializedName("uid")
    private String uid;
    @SerializedName("authorImg")
    private String userImg;
    @SerializedName("author")
    private String userName;
    /**
     * Held as an int from tv_priv. isAnchor counts only 1 as true, and setAnchor writes only 1 or
     * 0. This is a different scheme from identityType, where IDENTITY_TYPE_ANCHOR is 2.
     */
    @SerializedName("tv_priv")
    private int anchor = 0;
    /**
     * 用户级别，取值如下：
     * 0-普通用户
     * 1-超管
     * 2-主播
     * 3-房管
     */
    @SerializedName("identity_type")
    private int identityType;
    /**
     * 钱币
     */
    @SerializedName("giftNum")
    private int giftCount;
    /**
     * 等级
     */
    @SerializedName("level")
    private int level;
    /**
     * vipType, from auth_v_type, is returned as it is, while authorVip, from author_vip, is
     * exposed only through isVip.
     */
    @SerializedName("auth_v_type")
    private int vipType;
    @SerializedName("author_vip")
    private int authorVip;

    @SerializedName("dm_color")
    private String dmColor; // 弹幕颜色

    @SerializedName("dm_pic")
    private String dmImg;

    /**
     * Has no SerializedName, so Gson reads it from a key named badgeImg; otherwise it is set only
     * through setBadgeImg.
     */
    private String badgeImg;

    @SerializedName("follow")
    private int followStatus; // 关注状态

    @SerializedName("headgear")
    private String headgear; //头花

    @SerializedName("headgear_zip")
    private String headgearZip; //用户装扮

    /**
     * This is null, not an empty list, when achieve_badge is missing, so check it before
     * iterating.
     */
    @SerializedName("achieve_badge")
    private List<String> achieveMedalImgs; //勋章地址

    @SerializedName("achieve_url")
    private String achieveUrl; //勋章h5地址

    /**
     * guildId, guildName and guildJobPic have no annotation, so they map to JSON keys with the
     * same names.
     */
    private String guildId; //公会ID

    private String guildName; //公会名

    private String guildJobPic; //公会职位

    @SerializedName("back_pic")
    private String topBackgroundView; //用户背景

    /**
     * An explicit no-argument constructor lets Gson create instances through it, so the field
     * initialisers still apply: admin and forbid start false and anchor starts 0.
     */
    public LiveUserInfo() {
    }

    public List<String> getAchieveMedalImgs() {
        return achieveMedalImgs;
    }

    public String getAchieveUrl() {
        return achieveUrl;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public String getDmColor() {
        return dmColor;
    }

    public String getDmImg() {
        return dmImg;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getForbidHour() {
        return forbidHour;
    }

    public int getForbidType() {
        return forbidType;
    }

    public long getFreedomTime() {
        return freedomTime;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildJobPic() {
        return guildJobPic;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getHeadgear() {
        return headgear;
    }

    public String getHeadgearZip() {
        return headgearZip;
    }

    public int getIdentityType() {
        return identityType;
    }

    public int getLevel() {
        return level;
    }

    public String getTopBackgroundView() {
        return topBackgroundView;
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

    public int getVipType() {
        return vipType;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * 判断主播为真
     */
    public boolean isAnchor() {
        // Only 1 counts. For example, tv_priv 2 gives false even though 2 means anchor in the
        // identityType scheme.
        return anchor == 1;

    }

    public boolean isForbid() {
        return forbid;
    }

    public boolean isVip() {
        // True only when author_vip is exactly 1; vipType is not consulted.
        return authorVip == 1;
    }

    public void setAchieveMedalImgs(List<String> achieveMedalImgs) {
        this.achieveMedalImgs = achieveMedalImgs;
    }

    public void setAchieveUrl(String achieveUrl) {
        this.achieveUrl = achieveUrl;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * Turns the boolean into the int form that tv_priv uses: true stores 1 and false stores 0, so
     * isAnchor afterwards returns the value that was set.
     */
    public void setAnchor(boolean isAnchor) {
        if (isAnchor) {
            this.anchor = 1;
        } else {
            this.anchor = 0;
        }
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }

    public void setDmColor(String dmColor) {
        this.dmColor = dmColor;
    }

    public void setDmImg(String dmImg) {
        this.dmImg = dmImg;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setForbid(boolean forbidden) {
        this.forbid = forbidden;
    }

    public void setForbidHour(int forbidHour) {
        this.forbidHour = forbidHour;
    }

    public void setForbidType(int forbidType) {
        this.forbidType = forbidType;
    }

    public void setFreedomTime(long freedomTime) {
        this.freedomTime = freedomTime;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildJobPic(String guildJobPic) {
        this.guildJobPic = guildJobPic;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setHeadgear(String headgear) {
        this.headgear = headgear;
    }

    public void setHeadgearZip(String headgearZip) {
        this.headgearZip = headgearZip;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTopBackgroundView(String topBackgroundView) {
        this.topBackgroundView = topBackgroundView;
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

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
