/*
 * Holds one guardian relation between a user and an anchor as parsed from JSON: the current badge
 * level, the anchor's profile and badge list, guardian value, rank and timing fields. Several
 * numeric-looking values such as value, duration and exp_time arrive as Strings and are returned
 * unparsed. Three @Expose booleans have no @SerializedName and change only through their setters,
 * and use is the only server field with a setter.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardianAnchor {

    /**
     * The "level" key holds a whole GuardianBadge object, not a number.
     */
    @SerializedName("level")
    private GuardianBadge guardianBadge;
    @SerializedName("badge")
    private String badge;
    @SerializedName("anchor_info")
    private AnchorInfo anchorInfo;
    @SerializedName("value")
    private String value;// 守护值
    @SerializedName("duration")
    private String duration;// 持续时间
    @SerializedName("rank")
    private int rank;// 排名
    @SerializedName("uid")
    private String uid;
    @SerializedName("anchor_uid")
    private String anchorUid;
    /**
     * Defaults to 0 when absent and can be changed later with setUse.
     */
    @SerializedName("use")
    private int use = 0;
    @SerializedName("exp_time")
    private String expTime;
    @SerializedName("update_time")
    private String updateTime;
    /**
     * Parsed as a JSON boolean, not a 1/0 int like the flags in other entities here.
     */
    @SerializedName("lose")
    private boolean lose;
    @SerializedName("residue")
    private long residue; // 丢失守护倒计时

    /**
     * showBadgeBoard, showCloseAnim and justnowVisiable start false and change only through their
     * setters in this class.
     */
    @Expose
    private boolean showBadgeBoard;

    @Expose
    private boolean showCloseAnim;
    @Expose
    private boolean justnowVisiable;


    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public String getBadge() {
        return badge;
    }

    public String getDuration() {
        return duration;
    }

    public String getExpTime() {
        return expTime;
    }

    public GuardianBadge getGuardianBadge() {
        return guardianBadge;
    }

    public int getRank() {
        return rank;
    }

    public long getResidue() {
        return residue;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUse() {
        return use;
    }

    public String getValue() {
        return value;
    }

    public boolean isJustnowVisiable() {
        return justnowVisiable;
    }

    public boolean isLose() {
        return lose;
    }

    public boolean isShowBadgeBoard() {
        return showBadgeBoard;
    }

    public boolean isShowCloseAnim() {
        return showCloseAnim;
    }

    public void setJustnowVisiable(boolean justnowVisiable) {
        this.justnowVisiable = justnowVisiable;
    }

    public void setShowBadgeBoard(boolean showBadgeBoard) {
        this.showBadgeBoard = showBadgeBoard;
    }

    public void setShowCloseAnim(boolean showCloseAnim) {
        this.showCloseAnim = showCloseAnim;
    }

    public void setUse(int use) {
        this.use = use;
    }

    /**
     * Inner, non-static class holding the anchor's nick, avatar and badge list from anchor_info,
     * exposed through getters only.
     */
    public class AnchorInfo {
        @SerializedName("nick")
        private String userNick;
        @SerializedName("avatar")
        private String userHeadImg;
        @SerializedName("badges")
        private List<GuardianBadge> guardianBadgeList;

        public List<GuardianBadge> getGuardianBadgeList() {
            return guardianBadgeList;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public String getUserNick() {
            return userNick;
        }

    }
}
