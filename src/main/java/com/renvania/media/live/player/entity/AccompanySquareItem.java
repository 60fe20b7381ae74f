/*
 * Holds one accompany listing card that Gson parses from the keys in the annotations. Its
 * accessors only read and write the fields.
 */
package com.renvania.media.live.player.entity;

import com.google.gson.annotations.SerializedName;

public class AccompanySquareItem {

    @SerializedName("author")
    private String author; // 主播昵称
    @SerializedName("room_id")
    private String roomId; // 陪玩房间ID
    /**
     * Kept as a String here, whereas LiveRoomInfo holds a push ID as an int.
     */
    @SerializedName("push_id")
    private String pushId; // 陪玩推流ID
    @SerializedName("logo")
    private String logo; // 主播头像
    @SerializedName("title")
    private String title; // 陪玩标题
    @SerializedName("game_name")
    private String gameName; // 游戏名称
    /**
     * Price and unit arrive as two separate strings under hb and unit, and this class never
     * combines or parses them.
     */
    @SerializedName("hb")
    public String accompanyPrice; // 陪玩价格
    @SerializedName("unit")
    public String accompanyUnit; // 陪玩单位
    /**
     * Parsed as an int, so a missing queue_len leaves it at 0 and a non-numeric value makes Gson's
     * parsing fail.
     */
    @SerializedName("queue_len")
    public int queueCount; // 陪玩排队人数

    public String getAccompanyPrice() {
        return accompanyPrice;
    }

    public String getAccompanyUnit() {
        return accompanyUnit;
    }

    public String getAuthor() {
        return author;
    }

    public String getGameName() {
        return gameName;
    }

    public String getLogo() {
        return logo;
    }

    public String getPushId() {
        return pushId;
    }

    public int getQueueCount() {
        return queueCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setAccompanyPrice(String accompanyPrice) {
        this.accompanyPrice = accompanyPrice;
    }

    public void setAccompanyUnit(String accompanyUnit) {
        this.accompanyUnit = accompanyUnit;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setQueueCount(int queueCount) {
        this.queueCount = queueCount;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
