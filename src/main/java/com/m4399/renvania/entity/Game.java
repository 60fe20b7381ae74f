/*
 * Holds a game's display and count data as a mutable bean that can be passed between Android
 * components as a Parcelable. writeToParcel flattens all sixteen fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. A
 * Parcel carries no field names, so any change to one sequence must be made to the other.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game as the lists, the upload labels and the subscriptions use it.
 */
public class Game implements Parcelable {

    /**
     * A selection flag kept with the data itself; it is written to the parcel, so a checked game
     * stays checked after being passed on.
     */
    private boolean checked;
    private String gameIconURL;
    private String gameIntro;
    private String gameName;
    private int gameType;
    private String iconURL;
    private int id;
    private int livingNum;
    private String newEpisode;
    private String pictureURL;
    private float starCount;
    private int subscriptionCount;
    private int totalPlayTimes;
    private int type;
    /**
     * Stored as a String. Both setVideoCount overloads write here, the int one after conversion,
     * and getVideoCount always returns this String form.
     */
    private String videoCount;
    private String zoneKey;

    /**
     * Leaves every field at its default (false, 0, 0f or null) so a game can be built up through
     * the setters.
     */
    public Game() {
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGameIconURL() {
        return gameIconURL;
    }

    public void setGameIconURL(String gameIconURL) {
        this.gameIconURL = gameIconURL;
    }

    public String getGameIntro() {
        return gameIntro;
    }

    public void setGameIntro(String gameIntro) {
        this.gameIntro = gameIntro;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLivingNum() {
        return livingNum;
    }

    public void setLivingNum(int livingNum) {
        this.livingNum = livingNum;
    }

    public String getNewEpisode() {
        return newEpisode;
    }

    public void setNewEpisode(String newEpisode) {
        this.newEpisode = newEpisode;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public float getStarCount() {
        return starCount;
    }

    public void setStarCount(float starCount) {
        this.starCount = starCount;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public void setSubscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    public int getTotalPlayTimes() {
        return totalPlayTimes;
    }

    public void setTotalPlayTimes(int totalPlayTimes) {
        this.totalPlayTimes = totalPlayTimes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    /**
     * Converts with String.valueOf, so 1200 is stored as "1200" and a negative count keeps its
     * sign, as "-3". Calling the String overload with null stores null instead.
     */
    public void setVideoCount(int videoCount) {
        this.videoCount = String.valueOf(videoCount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, 1 for true and 0 for false, and read back as a byte by the Parcel
        // constructor.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.gameIconURL);
        dest.writeString(this.gameIntro);
        dest.writeString(this.gameName);
        dest.writeInt(this.gameType);
        dest.writeString(this.iconURL);
        dest.writeInt(this.id);
        dest.writeInt(this.livingNum);
        dest.writeString(this.newEpisode);
        dest.writeString(this.pictureURL);
        dest.writeFloat(this.starCount);
        dest.writeInt(this.subscriptionCount);
        dest.writeInt(this.totalPlayTimes);
        dest.writeInt(this.type);
        dest.writeString(this.videoCount);
        dest.writeString(this.zoneKey);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later value, for example reading a string where an int was written.
     */
    protected Game(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.checked = in.readByte() != 0;
        this.gameIconURL = in.readString();
        this.gameIntro = in.readString();
        this.gameName = in.readString();
        this.gameType = in.readInt();
        this.iconURL = in.readString();
        this.id = in.readInt();
        this.livingNum = in.readInt();
        this.newEpisode = in.readString();
        this.pictureURL = in.readString();
        this.starCount = in.readFloat();
        this.subscriptionCount = in.readInt();
        this.totalPlayTimes = in.readInt();
        this.type = in.readInt();
        this.videoCount = in.readString();
        this.zoneKey = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Game objects. newArray sizes
     * arrays for typed reads, such as the game list inside GameTabData.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
