/*
 * Carries one pending order in an accompany queue, parsed from JSON by Gson: who ordered, their
 * in-game nicknames, server and level, the order id made by the server, and server times for now
 * and for expiry. Besides the server fields it records arrivalTime from the local clock when the
 * object is created. Local time and server time therefore stay in separate fields.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccompanyQueueInfo {

    @Expose
    private long arrivalTime;           //当前系统时间
    @SerializedName("uid")
    private String uid;                 //当前点单用户uid
    @SerializedName("user_nick")
    private String userNick;            //当前点单用户昵称
    @SerializedName("authorImg")
    private String userAvatar;          //当前点单用户头像
    @SerializedName("show_game_nick")
    private String gameShowNick;        //游戏公示昵称
    @SerializedName("copy_game_nick")
    private String gameRealNick;        //游戏真实昵称
    @SerializedName("server_name")
    private String gameServer;          //游戏区服
    @SerializedName("level")
    private String gameLevel;           //游戏等级
    /**
     * Server value, kept apart from arrivalTime because the device clock and the server clock can
     * differ.
     */
    @SerializedName("cur_timestamp")
    private long currentTime;           //服务器当前时间
    @SerializedName("expire_timestamp")
    private long expireTime;            //点单超时结束时间
    @SerializedName("order_id")
    private String orderId;             //用户发起点单后由服务器生成的OrderID

    {
        // Runs on every construction, including when Gson uses the implicit no-arg constructor, so
        // arrivalTime is the local millisecond time the object was created; there is no setter, so
        // only this line or a matching JSON key changes it.
        arrivalTime = System.currentTimeMillis();
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getGameRealNick() {
        return gameRealNick;
    }

    public String getGameServer() {
        return gameServer;
    }

    public String getGameShowNick() {
        return gameShowNick;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setGameRealNick(String gameRealNick) {
        this.gameRealNick = gameRealNick;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setGameShowNick(String gameShowNick) {
        this.gameShowNick = gameShowNick;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
