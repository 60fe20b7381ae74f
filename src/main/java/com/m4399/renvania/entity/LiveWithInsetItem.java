/*
 * Represents one item of the home live list, which is either a live room or an inserted content
 * block. The payload can be a single live, a list of lives, anchors, games or an activity. Nothing
 * here ties type to the payload fields, so a reader picks the getter from getType, and any field
 * never set stays null.
 */
package com.m4399.renvania.entity;

import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

/**
 * @Description 首页直播带内容块item
 */

public class LiveWithInsetItem {

    public static final int TYPE_FOLLOW_ANCHOR = 2;// 关注的主播
    public static final int TYPE_GAME = 3;// 列表游戏
    public static final int TYPE_ACTIVITY = 4;// 活动
    public static final int TYPE_SINGLE_LIVE = 51;// 直播
    public static final int TYPE_LIVE_INSERT = 5;// 插入直播

    private int type;
    /**
     * The payload fields are package-private, so classes in this package can assign them without
     * the setters.
     */
    List<LiveInfo> liveList;
    HotPageInfo.Activity active;
    List<User> anchorList;
    List<Game> gameList;
    LiveInfo live;// 单个直播间

    public HotPageInfo.Activity getActive() {
        return active;
    }

    public List<User> getAnchorList() {
        return anchorList;
    }

    public List<Game> getGameList() {
        return gameList;
    }

    public LiveInfo getLive() {
        return live;
    }

    public List<LiveInfo> getLiveList() {
        return liveList;
    }

    public int getType() {
        return type;
    }

    public void setActive(HotPageInfo.Activity active) {
        this.active = active;
    }

    public void setAnchorList(List<User> anchorList) {
        this.anchorList = anchorList;
    }

    public void setGameList(List<Game> gameList) {
        this.gameList = gameList;
    }

    public void setLive(LiveInfo live) {
        this.live = live;
    }

    public void setLiveList(List<LiveInfo> liveList) {
        this.liveList = liveList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
