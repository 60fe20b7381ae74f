/*
 * Holds one block of a followed-live listing. The int blockType says which of the five TYPE_
 * constants the block is. The block carries a single LiveInfo, a list of LiveInfo, or a nested
 * list of further blocks. It only holds values through getters and setters, and nothing here
 * checks that blockType matches the fields that were set.
 */
package com.m4399.renvania.entity;

import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

public class FollowLiveModule {

    //模块类型 1 无数据  2 未登录模块  3 关注直播模块  4 占位模块 5 精彩直播模块
    public static final int TYPE_EMPTY = 1;
    public final static int TYPE_NO_LOGIN = 2;
    public final static int TYPE_FOLLOW_LIVE = 3;
    public final static int TYPE_PLACE_HOLDER = 4;
    public final static int TYPE_WONDERFUL_LIVE = 5;

    private LiveInfo liveInfo;
    /**
     * Child blocks, so one block can group others; null until the setter is called.
     */
    private List<FollowLiveModule> mFollowLiveModuleList;
    private List<LiveInfo> liveInfoList;
    //模块类型 1 无数据 2 未登录模块  3 关注直播模块 4 占位模块 5 精彩直播模块
    private int blockType;

    public int getBlockType() {
        return blockType;
    }

    public List<FollowLiveModule> getFollowLiveModuleList() {
        return mFollowLiveModuleList;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public List<LiveInfo> getLiveInfoList() {
        return liveInfoList;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public void setFollowLiveModuleList(List<FollowLiveModule> followLiveModuleList) {
        mFollowLiveModuleList = followLiveModuleList;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setLiveInfoList(List<LiveInfo> liveInfoList) {
        this.liveInfoList = liveInfoList;
    }

    public FollowLiveModule() {

    }

    /**
     * Leaves all three data fields null, so a block built this way carries only its type.
     */
    public FollowLiveModule(int blockType) {
        this.blockType = blockType;
    }

}
