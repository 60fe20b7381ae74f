/*
 * Carries a live room's push ID, room ID, play URL and logo between Android components as a
 * Parcelable, with plain accessors. writeToParcel and the Parcel constructor handle the four
 * fields in the same order, and that order must be kept when fields change.
 */
package com.renvania.media.live.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间房间信息
 */

public class LiveRoomInfo implements Parcelable {

    /**
     * Starts at -1 rather than 0, so an instance that never receives a push ID reports -1. The
     * value is parcelled as an int and comes back unchanged.
     */
    private int pushId = -1;
    private String roomId;
    private String playUrl; // 播放地址
    private String liveLogo;

    public String getLiveLogo() {
        return liveLogo;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getPushId() {
        return pushId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setLiveLogo(String liveLogo) {
        this.liveLogo = liveLogo;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pushId);
        dest.writeString(this.roomId);
        dest.writeString(this.playUrl);
        dest.writeString(this.liveLogo);
    }

    public LiveRoomInfo() {
    }

    /**
     * Overwrites the -1 initializer with the parcelled value. The reads run pushId, roomId,
     * playUrl, liveLogo, mirroring writeToParcel.
     */
    protected LiveRoomInfo(Parcel in) {
        this.pushId = in.readInt();
        this.roomId = in.readString();
        this.playUrl = in.readString();
        this.liveLogo = in.readString();
    }

    /**
     * Must stay public, static, final and named CREATOR for the platform to find it.
     */
    public static final Parcelable.Creator<LiveRoomInfo> CREATOR = new Parcelable.Creator<LiveRoomInfo>() {
        @Override
        public LiveRoomInfo createFromParcel(Parcel source) {
            return new LiveRoomInfo(source);
        }

        @Override
        public LiveRoomInfo[] newArray(int size) {
            return new LiveRoomInfo[size];
        }
    };
}
