/*
 * Holds a guild's profile, join requirements, member list and audit tips as a plain mutable bean.
 * Most values are stored and returned exactly as given. The one derived value is isFull, which
 * turns the integer full code into a boolean. The member list is stored by reference, so changes
 * made to that list after setMemberList show through getMemberList.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * A guild as the lists, the home and the edit pages use it.
 */
public class Guild {

    private String desc;
    private String descAuditTip;
    /**
     * An integer flag rather than a boolean; only the value 1 counts as full, so 0, 2 or -1 all
     * mean not full in isFull.
     */
    private int full;
    private int growthValue;
    private String id;
    private int identityRequire;
    private int level;
    private String levelPic;
    /**
     * Join requirements, here and in identityRequire, are stored as integers with no constants
     * defined; their meaning comes from the values the caller puts in.
     */
    private int levelRequire;
    private String logo;
    private int memberCurrentCount;
    private List<User> memberList;
    private String name;
    private String nameAuditTip;
    /**
     * An integer status code with no constants in this class. It is independent of full, so a
     * guild can be full whatever its status.
     */
    private int status;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescAuditTip() {
        return descAuditTip;
    }

    public void setDescAuditTip(String descAuditTip) {
        this.descAuditTip = descAuditTip;
    }

    public void setFull(int full) {
        this.full = full;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIdentityRequire() {
        return identityRequire;
    }

    public void setIdentityRequire(int identityRequire) {
        this.identityRequire = identityRequire;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelPic() {
        return levelPic;
    }

    public void setLevelPic(String levelPic) {
        this.levelPic = levelPic;
    }

    public int getLevelRequire() {
        return levelRequire;
    }

    public void setLevelRequire(int levelRequire) {
        this.levelRequire = levelRequire;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMemberCurrentCount() {
        return memberCurrentCount;
    }

    public void setMemberCurrentCount(int memberCurrentCount) {
        this.memberCurrentCount = memberCurrentCount;
    }

    public List<User> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<User> memberList) {
        this.memberList = memberList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAuditTip() {
        return nameAuditTip;
    }

    public void setNameAuditTip(String nameAuditTip) {
        this.nameAuditTip = nameAuditTip;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The server sends full as 1 when the guild takes no more members.
     */
    public boolean isFull() {
        // For example, full 1 gives true, while full 0 or any other value gives false.
        return full == 1;
    }
}
