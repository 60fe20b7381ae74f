/*
 * Describes one past accompany order as returned in JSON. Gson maps it through the SerializedName
 * keys rather than the field names, so a Java field can be renamed freely, but changing an
 * annotation value breaks parsing. The accessors only copy values in and out, except isLiving,
 * which reads the live-status string as a boolean.
 */
package com.renvania.media.live.player.entity;

import com.google.gson.annotations.SerializedName;

public class AccompanyRecordItem {

    @SerializedName("user_game_nick")
    private String gameNick; // 用户游戏昵称
    /**
     * Kept as the raw string from tv_ing; isLiving is the only place in this class that interprets
     * it.
     */
    @SerializedName("tv_ing")
    private String livingStatus; //直播状态
    @SerializedName("uid")
    private String uid;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("avatar_img")
    private String avatar; // 主播头像
    @SerializedName("nick")
    private String userNick; // 主播昵称
    @SerializedName("game_name")
    private String gameName; // 游戏名称
    /**
     * This field is public and also has accessors, so direct writes and setters change the same
     * value. Its int values are not interpreted here, while status_str carries the display text.
     */
    @SerializedName("status")
    public int orderStatus; // 陪玩订单状态
    @SerializedName("status_str")
    public String orderStatusStr; // 陪玩订单状态（文字描述）
    @SerializedName("date")
    public String orderTime; // 订单时间日期
    @SerializedName("order_id")
    public String orderId; // 订单ID
    /**
     * The amount stays a String exactly as sent under hb; this class does no numeric parsing or
     * formatting.
     */
    @SerializedName("hb")
    public String orderPrice; // 订单价格

    public String getAvatar() {
        return avatar;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameNick() {
        return gameNick;
    }

    public String getLivingStatus() {
        return livingStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNick() {
        return userNick;
    }

    /**
     * Returns true only for the exact string "1". For example, null, "0", "true" or " 1" all give
     * false. Writing "1".equals means a missing tv_ing gives false instead of a
     * NullPointerException.
     */
    public boolean isLiving() {
        return "1".equals(livingStatus);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameNick(String gameNick) {
        this.gameNick = gameNick;
    }

    public void setLivingStatus(String livingStatus) {
        this.livingStatus = livingStatus;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
