/*
 * Holds the data page of a guild: its identity, description, level, growth, member counts, manager
 * list, join requirements and a list of big events. Each big event is a nested BigEvent with an
 * anchor nick, content and creation time. Unlike Guild, full here is a plain boolean and
 * growthValue is a string, so copying values between the two classes needs a conversion. All lists
 * are stored and returned by reference.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * The data page of a guild, with its big events.
 */
public class GuildData {

    private List<BigEvent> bigEventList;
    /**
     * Times are kept as strings, with no parsing or format check in this class.
     */
    private String createTime;
    private String description;
    private boolean full;
    private String growthValue;
    private String id;
    /**
     * The numeric level sits beside levelLogo, the picture for it; the two are set separately, so
     * nothing here keeps them in step.
     */
    private int level;
    private String levelLogo;
    private String logo;
    private List<GuildMember> managerList;
    /**
     * Capacity is held separately from memberCount. Nothing here keeps memberCount at or below
     * maxMember, or ties either value to full.
     */
    private int maxMember;
    private int memberCount;
    private String name;
    /**
     * Text kept alongside full; the class does not set or clear it when full changes.
     */
    private String overMsg;
    /**
     * Requirements held as display strings, one per entry; the list is null until it is set.
     */
    private List<String> requireList;
    private int status;
    private String uid;
    private String updateTime;

    public List<BigEvent> getBigEventList() {
        return bigEventList;
    }

    public void setBigEventList(List<BigEvent> bigEventList) {
        this.bigEventList = bigEventList;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public String getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(String growthValue) {
        this.growthValue = growthValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelLogo() {
        return levelLogo;
    }

    public void setLevelLogo(String levelLogo) {
        this.levelLogo = levelLogo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<GuildMember> getManagerList() {
        return managerList;
    }

    public void setManagerList(List<GuildMember> managerList) {
        this.managerList = managerList;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverMsg() {
        return overMsg;
    }

    public void setOverMsg(String overMsg) {
        this.overMsg = overMsg;
    }

    public List<String> getRequireList() {
        return requireList;
    }

    public void setRequireList(List<String> requireList) {
        this.requireList = requireList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * One entry of bigEventList: a plain holder of anchor nick, content text and creation time,
     * all strings, with no ordering enforced between events.
     */
    public static class BigEvent {
        private String anchorNick;
        private String content;
        private String createTime;

        public String getAnchorNick() {
            return anchorNick;
        }

        public void setAnchorNick(String anchorNick) {
            this.anchorNick = anchorNick;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
