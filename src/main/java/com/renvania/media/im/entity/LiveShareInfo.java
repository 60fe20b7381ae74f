/*
 * Holds the data for sharing a live room, read from JSON by Gson. Each field is tied to the JSON
 * key named in its SerializedName annotation, so renaming a Java field is harmless but changing an
 * annotation string breaks parsing. The getters and setters store and return values with no
 * checks, so any field is null when its key is missing from the payload.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class LiveShareInfo {

    @SerializedName("author")
    private String author;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("logo")
    private String logo;
    @SerializedName("shareUrl")
    private String shareUrl;
    /**
     * This field uses the snake_case key push_id, while shareUrl above uses camelCase, so each key
     * must match the server's spelling exactly.
     */
    @SerializedName("push_id")
    private String pushId;
    @SerializedName("room_id")
    private String roomId;
    /**
     * gameName and gameLogo stay null when the payload has no game_name or game_logo key.
     */
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("game_logo")
    private String gameLogo;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }
}
