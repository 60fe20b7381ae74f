/*
 * Represents one guild row of a ranking list parsed by Gson. It carries the guild's id, name,
 * logo, hb count, member total, an on-list flag and a nested list of member users. isTop turns the
 * raw flag string into a boolean. The other accessors pass values through, and getMemberList
 * returns the held list itself.
 */
package com.renvania.media.live.player.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssembleRankItem {

    @SerializedName("group_id")
    private String guildId; // 公会ID
    @SerializedName("group_name")
    private String guildName; // 公会名称
    @SerializedName("group_logo")
    private String guildLogo; // 公会头像
    /**
     * Raw string from hb; this class does not parse it.
     */
    @SerializedName("hb")
    private String hebiCount;
    @SerializedName("member_num")
    private String memberCount; // 公会成员人数
    /**
     * Stored as the raw string: setIsTop takes that string, and isTop() reports it as a boolean.
     */
    @SerializedName("is_top")
    private String isTop; // 是否在公会榜上
    @SerializedName("member_list")
    private List<User> memberList; // 直播间公会成员

    public String getGuildId() {
        return guildId;
    }

    public String getGuildLogo() {
        return guildLogo;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getHebiCount() {
        return hebiCount;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public List<User> getMemberList() {
        return memberList;
    }

    /**
     * Returns true only when the flag is exactly "1", so null or "0" both give false without an
     * exception.
     */
    public boolean isTop() {
        return "1".equals(isTop);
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

    public void setHebiCount(String hebiCount) {
        this.hebiCount = hebiCount;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberList(List<User> memberList) {
        this.memberList = memberList;
    }

    /**
     * User is a non-static inner class, so each instance holds a reference to an enclosing
     * AssembleRankItem, and creating one with new needs an outer instance. It has no setters, so
     * outside this file its private fields can change only by reflection such as Gson's. The keys
     * authorImg and author fill avatar and userNick.
     */
    public class User {
        @SerializedName("authorImg")
        private String avatar;
        @SerializedName("uid")
        private String uid;
        @SerializedName("level")
        private int level;
        @SerializedName("author")
        private String userNick;

        public User() {
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLevel() {
            return level;
        }

        public String getUid() {
            return uid;
        }

        public String getUserNick() {
            return userNick;
        }
    }
}
