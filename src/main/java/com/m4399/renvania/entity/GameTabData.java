/*
 * Holds one tab of the game management page: its name, its type code, the games loaded so far and
 * the paging state, hasMore and startKey, for the next request. Games are added one at a time
 * through addGame, which creates the list lazily. The whole object crosses components as a
 * Parcelable whose write and read orders must match.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the game manage page with its games and paging key.
 */
public class GameTabData implements Parcelable {

    private List<Game> gameList;
    private boolean hasMore;
    private String startKey;
    private String tabName;
    private int type;

    public GameTabData() {
    }

    public List<Game> getGameList() {
        return gameList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getStartKey() {
        return startKey;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Creates the list on first use, so getGameList returns null until a game is added; duplicate
     * and null games are appended as given.
     */
    public void addGame(Game game) {
        if (gameList == null) {
            gameList = new ArrayList<>();
        }
        gameList.add(game);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list writes each Game through its own writeToParcel, so Game's field order is
        // nested inside this one.
        dest.writeTypedList(this.gameList);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.startKey);
        dest.writeString(this.tabName);
        dest.writeInt(this.type);
    }

    protected GameTabData(Parcel in) {
        // createTypedArrayList rebuilds each Game via Game.CREATOR; a list that was null when
        // written comes back as null.
        this.gameList = in.createTypedArrayList(Game.CREATOR);
        this.hasMore = in.readByte() != 0;
        this.startKey = in.readString();
        this.tabName = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<GameTabData> CREATOR = new Creator<GameTabData>() {
        @Override
        public GameTabData createFromParcel(Parcel source) {
            return new GameTabData(source);
        }

        @Override
        public GameTabData[] newArray(int size) {
            return new GameTabData[size];
        }
    };
}
