/*
 * Holds a live stream's game and title settings parsed from JSON by Gson. It carries two separate
 * game ids, one plain and one prefixed yxh, each with its own name, and the yxh pair also has a
 * logo. It also carries a nested share object. All fields except the share object have setters, so
 * the share data only comes in through parsing.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameInfo implements Serializable {

    /**
     * 图区id
     */
    @SerializedName("game_id")
    private int gameId;

    /**
     * 图区名字
     */
    @SerializedName("game_name")
    private String gameName;

    /**
     * 直播标题名
     */
    @SerializedName("title")
    private String title;

    /**
     * 分享对象
     */
    @SerializedName("share")
    private LiveShareInfo liveShareInfo;

    /**
     * 分区id
     */
    @SerializedName("yxh_game_id")
    private int yxhGameId;

    /**
     * Pairs with yxhGameId and yxhGameLogo. These three come from the yxh_ keys and are read and
     * written independently of gameName.
     */
    @SerializedName("yxh_game_name")
    private String yxhGameName;

    @SerializedName("yxh_game_logo")
    private String yxhGameLogo;

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public LiveShareInfo getLiveShareInfo() {
        return liveShareInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getYxhGameId() {
        return yxhGameId;
    }

    public String getYxhGameLogo() {
        return yxhGameLogo;
    }

    public String getYxhGameName() {
        return yxhGameName;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYxhGameId(int yxhGameId) {
        this.yxhGameId = yxhGameId;
    }

    public void setYxhGameLogo(String yxhGameLogo) {
        this.yxhGameLogo = yxhGameLogo;
    }

    public void setYxhGameName(String yxhGameName) {
        this.yxhGameName = yxhGameName;
    }
}
