/*
 * Holds one round of a guild's joint effort, parsed from JSON by Gson: the guild's identity, a
 * room number, target and current counts of members and of hebi, the end time and countdown, and
 * the viewer's visit status. Most counts arrive as strings and stay strings here, so any
 * arithmetic on them, such as working out progress, needs the caller to parse them first. The two
 * yes/no flags are also stored as strings and become booleans only through isComplete and isJoin.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class AssembleInfo {
    /**
     * TYPE_ codes 0 to 2 are plain ints that no field in this class refers to.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MINE = 1;
    public static final int TYPE_OTHER = 2;

    @SerializedName("group_logo")
    private String guildLogo;     //公会头像
    @SerializedName("group_name")
    private String guildName;     //公会名称
    @SerializedName("desc")
    private String desc;          //公会备注
    @SerializedName("gc_id")
    private String assembleId;    //合力ID
    @SerializedName("push_id")
    private int pushId;                    //合力时候的房间号
    @SerializedName("group_id")
    private String guildId;               //公会ID
    @SerializedName("level")
    private String level;                 //公会等级
    /**
     * Raw string flag; read it through isComplete, which maps it to a boolean.
     */
    @SerializedName("is_upgrade")
    private String isComplete;            //是否完成合力
    @SerializedName("target_member_num")
    private String memberTotalCount;       //需要的总人数
    @SerializedName("curr_member_num")
    private String memberCurrentCount;     //目前人数
    @SerializedName("target_hb_num")
    private String hebiTotalCount;         //需要的总荷币数
    @SerializedName("curr_hb_num")
    private String hebiCurrentCount;       //目前荷币数
    @SerializedName("is_join")
    private String isJoin;                 //是否已经参与0未参与1已参与
    /**
     * Int from JSON; a missing key leaves 0, which is itself one of the listed statuses, so an
     * absent value reads as that status.
     */
    @SerializedName("visit_status")
    private int visitStatus;            //访问状态，1-房主 2-来访者 0-房非主来访者
    /**
     * endTime and countdown are kept as raw strings, and nothing here converts or compares them.
     */
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("countdown")
    private String countdown;

    public String getAssembleId() {
        return assembleId;
    }

    public String getCountdown() {
        return countdown;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildLogo() {
        return guildLogo;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getHebiCurrentCount() {
        return hebiCurrentCount;
    }

    public String getHebiTotalCount() {
        return hebiTotalCount;
    }

    public String getLevel() {
        return level;
    }

    public String getMemberCurrentCount() {
        return memberCurrentCount;
    }

    public String getMemberTotalCount() {
        return memberTotalCount;
    }

    public int getPushId() {
        return pushId;
    }

    public int getVisitStatus() {
        return visitStatus;
    }

    /**
     * True only for the exact string "1"; null, "0", an empty string or anything else, such as "
     * 1", gives false.
     */
    public boolean isComplete() {
        return "1".equals(isComplete);
    }

    /**
     * Follows the same rule as isComplete: only "1" means joined, so a missing flag reads as not
     * joined.
     */
    public boolean isJoin() {
        return "1".equals(isJoin);
    }


    public void setAssembleId(String assembleId) {
        this.assembleId = assembleId;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildLogo(String guildLogo) {
        this.guildLogo = guildLogo;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setHebiCurrentCount(String hebiCurrentCount) {
        this.hebiCurrentCount = hebiCurrentCount;
    }

    public void setHebiTotalCount(String hebiTotalCount) {
        this.hebiTotalCount = hebiTotalCount;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * This setter is spelled setIsjoin while the getter is isJoin; it stores the raw string that
     * isJoin tests.
     */
    public void setIsjoin(String isjoin) {
        this.isJoin = isjoin;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMemberCurrentCount(String memberCurrentCount) {
        this.memberCurrentCount = memberCurrentCount;
    }

    public void setMemberTotalCount(String memberTotalCount) {
        this.memberTotalCount = memberTotalCount;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }
}
