/*
 * Holds one guild member's profile, position and score figures as plain fields with getters and
 * setters. The int flags isSelf, isInGuild, isForbid and isManager are stored as received and
 * exposed as booleans that are true only for the value 1. isLiving and the score strings are
 * returned unchanged.
 */
package com.m4399.renvania.entity;

/**
 * Description : 公会成员
 */
public class GuildMember {

    /**
     * These are the jobType values. JOB_NONE is 100, out of sequence with 1 to 5, so sorting by
     * numeric value would place it after every real position.
     */
    public static final int JOB_NONE = 100;
    public static final int JOB_PRESIDENT = 1;
    public static final int JOB_VICE_PRESIDENT = 2;
    public static final int JOB_BABY = 3;
    public static final int JOB_MANAGER = 4;
    public static final int JOB_ELITE = 5;

    private String uid;//用户id
    private String userNick;//昵称
    private String userPhoto;//头像
    private int jobType;// 职位类型，见JOB_*常量
    private String jobName;// 职位名字
    private String jobIcon;//职位图标
    /**
     * Unlike the other int flags, this one has no boolean getter; getIsLiving returns the raw int.
     */
    private int isLiving;//是否直播
    /**
     * The score values are kept as the strings received, so any arithmetic on them needs parsing
     * first.
     */
    private String combatValue;// 总积分
    private String availableCombat;// 可用积分
    private String lastThreeDayCombat;// 最近3日积分
    /**
     * For isSelf, isInGuild, isForbid and isManager, only 1 counts as true in their getters. The
     * values 0, 2 or anything else read as false.
     */
    private int isSelf;//是否是本人，1是
    private int isInGuild;//是否是公会成员，1是
    private int isForbid;//1禁言
    private int isManager;//是否为管理员：1是
    private int level;//用户等级
    private String poolHebi;
    private String guildCoin;
    private int certificationType;// 认证类型

    public String getAvailableCombat() {
        return availableCombat;
    }

    public int getCertificationType() {
        return certificationType;
    }

    public String getCombatValue() {
        return combatValue;
    }

    public String getGuildCoin() {
        return guildCoin;
    }

    public int getIsLiving() {
        return isLiving;
    }

    public String getJobIcon() {
        return jobIcon;
    }

    public String getJobName() {
        return jobName;
    }

    public int getJobType() {
        return jobType;
    }

    public String getLastThreeDayCombat() {
        return lastThreeDayCombat;
    }

    public int getLevel() {
        return level;
    }

    public String getPoolHebi() {
        return poolHebi;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * Any value other than 1, including 0 when the field was never set, reads as not muted.
     */
    public boolean isForbid() {
        return isForbid == 1;
    }

    public boolean isInGuild() {
        return isInGuild == 1;
    }

    public boolean isManager() {
        return isManager == 1;
    }

    public boolean isSelf() {
        return isSelf == 1;
    }

    public void setAvailableCombat(String availableCombat) {
        this.availableCombat = availableCombat;
    }

    public void setCertificationType(int certificationType) {
        this.certificationType = certificationType;
    }

    public void setCombatValue(String combatValue) {
        this.combatValue = combatValue;
    }

    public void setGuildCoin(String guildCoin) {
        this.guildCoin = guildCoin;
    }

    /**
     * The setters take the raw int, so pass 1 for true because the boolean getters test for
     * exactly 1.
     */
    public void setIsForbid(int isForbid) {
        this.isForbid = isForbid;
    }

    public void setIsInGuild(int isInGuild) {
        this.isInGuild = isInGuild;
    }

    public void setIsLiving(int isLiving) {
        this.isLiving = isLiving;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public void setJobIcon(String jobIcon) {
        this.jobIcon = jobIcon;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setLastThreeDayCombat(String lastThreeDayCombat) {
        this.lastThreeDayCombat = lastThreeDayCombat;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPoolHebi(String poolHebi) {
        this.poolHebi = poolHebi;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
