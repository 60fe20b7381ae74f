/*
 * Holds one accompany-play room's anchor, game, price and queue details together with the current
 * user's queue data, and moves them between Android components as a Parcelable. writeToParcel
 * writes the 23 fields in a fixed sequence, and the Parcel constructor reads them back in exactly
 * that sequence. CREATOR is the entry point the platform uses to rebuild an instance, so adding,
 * removing or reordering a field means editing both lists in step. Fields are public and nothing
 * validates them.
 */
package com.renvania.media.live.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AccompanyInfo implements Parcelable {

    public String roomId;
    public String orderId;
    public String anchorAvatar; // 陪玩主播头像
    public String anchorNick; // 陪玩主播昵称
    public String anchorGameId; // 陪玩主播游戏ID
    public String anchorGameName; // 陪玩主播游戏名字
    public String anchorGameLogo; // 陪玩主播游戏图标
    public String anchorGameArea; // 陪玩主播游戏区服
    public String anchorIntro; // 陪玩主播介绍
    public String accompanyPrice; // 陪玩价格
    public String accompanyUnit; // 陪玩价格单位
    /**
     * Stored separately from queueUserImgs; nothing in this class keeps the count equal to the
     * list size.
     */
    public int queueCount; // 陪玩队列总人数
    public List<String> queueUserImgs; // 陪玩队列用户头像
    public int queueStatus; // 陪玩排队状态（即用户是否已经加入到队列）
    public String btnTitle; // 排队按钮文字描述
    public String orderCancelTip; // 退队弹窗提示文字描述
    public String orderConfirmTip; // 排队弹窗提示文字描述
    public String userCurrentQueue; // 用户当前排位
    public String userGameNick; // 用户游戏昵称
    public String userGameArea; // 用户游戏区服
    public String userGameDan; // 用户游戏段位
    public String accompanyIntro; // 陪玩简介
    public String accompanyTip; // 陪玩提示

    /**
     * Leaves every String and the list null and both ints 0. It must be declared explicitly
     * because declaring the Parcel constructor removes Java's implicit no-argument constructor.
     */
    public AccompanyInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.orderId);
        dest.writeString(this.anchorAvatar);
        dest.writeString(this.anchorNick);
        dest.writeString(this.anchorGameId);
        dest.writeString(this.anchorGameName);
        dest.writeString(this.anchorGameLogo);
        dest.writeString(this.anchorGameArea);
        dest.writeString(this.anchorIntro);
        dest.writeString(this.accompanyPrice);
        dest.writeString(this.accompanyUnit);
        dest.writeInt(this.queueCount);
        // A null list is written as a length of -1, which createStringArrayList turns back into
        // null, so null and empty lists stay distinct across the parcel.
        dest.writeStringList(this.queueUserImgs);
        dest.writeInt(this.queueStatus);
        dest.writeString(this.btnTitle);
        dest.writeString(this.orderCancelTip);
        dest.writeString(this.orderConfirmTip);
        dest.writeString(this.userCurrentQueue);
        dest.writeString(this.userGameNick);
        dest.writeString(this.userGameArea);
        dest.writeString(this.userGameDan);
        dest.writeString(this.accompanyIntro);
        dest.writeString(this.accompanyTip);
    }

    /**
     * Reached through CREATOR. Each read must match the type and position of the corresponding
     * write, otherwise every later field is read from the wrong place in the parcel.
     */
    protected AccompanyInfo(Parcel in) {
        this.roomId = in.readString();
        this.orderId = in.readString();
        this.anchorAvatar = in.readString();
        this.anchorNick = in.readString();
        this.anchorGameId = in.readString();
        this.anchorGameName = in.readString();
        this.anchorGameLogo = in.readString();
        this.anchorGameArea = in.readString();
        this.anchorIntro = in.readString();
        this.accompanyPrice = in.readString();
        this.accompanyUnit = in.readString();
        this.queueCount = in.readInt();
        this.queueUserImgs = in.createStringArrayList();
        this.queueStatus = in.readInt();
        this.btnTitle = in.readString();
        this.orderCancelTip = in.readString();
        this.orderConfirmTip = in.readString();
        this.userCurrentQueue = in.readString();
        this.userGameNick = in.readString();
        this.userGameArea = in.readString();
        this.userGameDan = in.readString();
        this.accompanyIntro = in.readString();
        this.accompanyTip = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The platform looks this field up under the exact name CREATOR, so it must stay public,
     * static and named this way.
     */
    public static final Parcelable.Creator<AccompanyInfo> CREATOR = new Parcelable.Creator<AccompanyInfo>() {
        @Override
        public AccompanyInfo createFromParcel(Parcel source) {
            return new AccompanyInfo(source);
        }

        @Override
        public AccompanyInfo[] newArray(int size) {
            // Returns an array whose slots all start as null.
            return new AccompanyInfo[size];
        }
    };
}
