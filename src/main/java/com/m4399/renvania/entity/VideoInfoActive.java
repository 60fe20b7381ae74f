/*
 * Carries the activity block of a video upload page: title, description, heat and video counts
 * kept as strings, activity id, tab id, an origin marker and the list of games that can be picked
 * for the activity. Each value is read and written only through its own getter and setter.
 */
package com.m4399.renvania.entity;

import java.util.ArrayList;

/**
 * 功能：视频上传页面，活动模块的数据类
 */
public class VideoInfoActive {

    private String title;//视频标题
    private String des;//描述
    private String hotNum;//热度数字
    private String videoNum;//视频数量
    private String activeId;//活动id
    /**
     * Int fields default to 0 until their setters run, so an unset value reads as 0.
     */
    private int activeGameType;//活动游戏类型
    private int tabId;//tab id
    private int origin;//标识来源

    /**
     * Null until setActiveSelectGame is called.
     */
    private ArrayList<Game> mActiveSelectGame;//游戏活动选择相关游戏的集合

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHotNum() {
        return hotNum;
    }

    public void setHotNum(String hotNum) {
        this.hotNum = hotNum;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public int getActiveGameType() {
        return activeGameType;
    }

    public void setActiveGameType(int activeGameType) {
        this.activeGameType = activeGameType;
    }

    /**
     * Gives back the same list object, so callers that edit it change this object's state.
     */
    public ArrayList<Game> getActiveSelectGame() {
        return mActiveSelectGame;
    }

    public void setActiveSelectGame(ArrayList<Game> activeSelectGame) {
        this.mActiveSelectGame = activeSelectGame;
    }
}
