/*
 * Holds the data of one carousel page as a flat mutable bean: a single object carries video, game,
 * activity, room and player fields side by side, and callers can read the int type field to tell
 * which group applies. Nothing here clears or checks the fields of the groups not in use, so only
 * the fields a caller set hold values and the rest stay null or 0.
 */
package com.m4399.renvania.entity;

/**
 * One page of a carousel: a video, a game, an activity or a live room, by type.
 */
public class DisplayItem {

    private String activeClientURL;
    /**
     * The activity, game, room, user and video ids are ints that start at 0, so this class alone
     * cannot tell an id of 0 apart from an unset one.
     */
    private int activeId;
    private String activeName;
    private int activeType;
    /**
     * Starts as false until setCanShare is called.
     */
    private boolean canShare;
    private String gameDescription;
    private int gameId;
    private String gameName;
    private int gameType;
    private String pictureURL;
    private String playerName;
    private String playerPhotoURL;
    private int roomId;
    private String title;
    /**
     * The setter accepts any int, and nothing here ties a value to a group of fields; keeping type
     * and the filled fields consistent is up to the caller.
     */
    private int type;
    private int uid;
    /**
     * uu and vu are stored as the given strings; this class neither combines nor checks them.
     */
    private String uu;
    private int videoId;
    private String videoName;
    /**
     * Kept as a raw string, separate from pictureURL and activeClientURL, with no URL parsing or
     * format check.
     */
    private String videoPath;
    private String vu;

    public String getActiveClientURL() {
        return activeClientURL;
    }

    public void setActiveClientURL(String activeClientURL) {
        this.activeClientURL = activeClientURL;
    }

    public int getActiveId() {
        return activeId;
    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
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

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerPhotoURL(String playerPhotoURL) {
        this.playerPhotoURL = playerPhotoURL;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }
}
