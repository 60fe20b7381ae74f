/*
 * Pairs a game id and web URL with jumpSwitcher, which picks JUMP_DOWNLOAD_APK (1) or
 * JUMP_GAME_DETAIL (2).
 */
package com.m4399.renvania.entity;

public class GameCenterGameInfo {

    public static final int JUMP_DOWNLOAD_APK = 1;
    public static final int JUMP_GAME_DETAIL = 2;

    private int gameId;
    private String webUrl;
    //jumpSwitcher 1、下载安装包 2跳转游戏详情页
    private int jumpSwitcher;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getJumpSwitcher() {
        return jumpSwitcher;
    }

    public void setJumpSwitcher(int jumpSwitcher) {
        this.jumpSwitcher = jumpSwitcher;
    }
}
