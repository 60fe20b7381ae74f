/*
 * Holds one live broadcast entry as a plain serializable bean, with a getter and setter per field
 * and no checks on any value. LiveListResponseHandler builds one per element of a list reply and
 * fills most fields from it. chatRoomId and liveDescription are not set on that path, so they stay
 * null until other code sets them.
 */
package com.renvania.media.live.player.entity;

import java.io.Serializable;

public class LiveEntity  implements Serializable {
    /**
     * Set from the push_id key of a list item; the setter's parameter is named id but it writes
     * this field.
     */
    private int pushId;
    private String chatRoomId;
    private String uid;
    /**
     * roomId and gameId come from room_id and game_id, and gameName and gameLogo come from
     * game_name and game_logo.
     */
    private int roomId;
    private int gameId;
    private String gameName;
    /**
     * liveTitle, logo and liveUrl are read from the title, logo and url keys.
     */
    private String liveTitle;
    private String logo;
    private String liveDescription;
    private String liveUrl;
    /**
     * These are two separate counters: onlineCount is filled from online_nums and watchCount from
     * play_nums.
     */
    private int onlineCount;
    private int watchCount;
    /**
     * Copied as a raw int from the item's status key; nothing here interprets its values.
     */
    private int status;
    /**
     * userName and userImg hold the item's author and authorImg values.
     */
    private String userName;
    private String userImg;
    private String gameLogo;

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int id) {
        this.pushId = id;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLiveDescription() {
        return liveDescription;
    }

    public void setLiveDescription(String liveDescription) {
        this.liveDescription = liveDescription;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String url) {
        this.liveUrl = url;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }
}
