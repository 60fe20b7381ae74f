/*
 * Describes one home page tab and can be passed between Android components as a Parcelable.
 * getPageType derives the page type from zoneKey and isGame the first time it is asked and caches
 * it in pageType. writeToParcel carries that cached value, so a tab parcelled after the first call
 * keeps its type without recomputing.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeTabEntity implements Parcelable {

    public static final int TYPE_HOT = 1;// 热门页面
    public static final int TYPE_REC_LIVE = 2;// 推荐直播
    public static final int TYPE_ZONE_LIVE = 3;// 专区页面
    public static final int TYPE_GAME_LIVE = 4;// 游戏直播

    private int id;
    /**
     * The value -1 means not yet derived. getPageType replaces it on the first call, and
     * setPageType can preset it to skip the derivation.
     */
    private int pageType = -1;
    private String title;
    private String zoneKey;
    private String barStartColor;
    private String barEndColor;
    private boolean isGame;// 游戏直播

    public HomeTabEntity() {
    }

    public String getBarEndColor() {
        return barEndColor;
    }

    public String getBarStartColor() {
        return barStartColor;
    }

    public int getId() {
        return id;
    }

    public int getPageType() {
        // Checks run in order: zoneKey home_hot gives TYPE_HOT, home_rec gives TYPE_REC_LIVE, then
        // isGame gives TYPE_GAME_LIVE, and anything else gives TYPE_ZONE_LIVE. For example,
        // "home_rec" with isGame true still gives 2. zoneKey must be set before this call while
        // pageType is -1, or equals throws NullPointerException.
        if (pageType == -1) {
            if (zoneKey.equals("home_hot")) {// 热门
                setPageType(TYPE_HOT);
            } else if (zoneKey.equals("home_rec")) {// 推荐
                setPageType(TYPE_REC_LIVE);
            } else if (isGame()) {// 游戏直播
                setPageType(TYPE_GAME_LIVE);
            } else {// 其他专区
                setPageType(TYPE_ZONE_LIVE);
            }
        }
        return pageType;
    }

    public String getTitle() {
        return title;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public boolean isGame() {
        return isGame;
    }

    public void setBarEndColor(String barEndColor) {
        this.barEndColor = barEndColor;
    }

    public void setBarStartColor(String barStartColor) {
        this.barStartColor = barStartColor;
    }

    public void setGame(boolean game) {
        isGame = game;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly. A new field has to be
        // written and read at the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.pageType);
        dest.writeString(this.title);
        dest.writeString(this.zoneKey);
        dest.writeString(this.barStartColor);
        dest.writeString(this.barEndColor);
        // isGame is sent as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isGame ? (byte) 1 : (byte) 0);
    }

    protected HomeTabEntity(Parcel in) {
        this.id = in.readInt();
        this.pageType = in.readInt();
        this.title = in.readString();
        this.zoneKey = in.readString();
        this.barStartColor = in.readString();
        this.barEndColor = in.readString();
        this.isGame = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HomeTabEntity> CREATOR = new Parcelable.Creator<HomeTabEntity>() {
        @Override
        public HomeTabEntity createFromParcel(Parcel source) {
            return new HomeTabEntity(source);
        }

        @Override
        public HomeTabEntity[] newArray(int size) {
            return new HomeTabEntity[size];
        }
    };
}
