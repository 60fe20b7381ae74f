/*
 * Describes one tab of a game's video page by a display title and a string type code, both fixed
 * at construction, plus a selected flag that can be toggled. As a Parcelable it writes selected as
 * a byte, then title and type, and the Parcel constructor reads them back in that same order.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a game's video page: title and the type it lists.
 */
public class GameTabInfo implements Parcelable {

    private boolean selected;
    private String title;
    private String type;

    /**
     * A new tab starts unselected, since selected keeps its default of false.
     */
    public GameTabInfo(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.type);
    }

    protected GameTabInfo(Parcel in) {
        this.selected = in.readByte() != 0;
        this.title = in.readString();
        this.type = in.readString();
    }

    public static final Creator<GameTabInfo> CREATOR = new Creator<GameTabInfo>() {
        @Override
        public GameTabInfo createFromParcel(Parcel source) {
            return new GameTabInfo(source);
        }

        @Override
        public GameTabInfo[] newArray(int size) {
            return new GameTabInfo[size];
        }
    };
}
