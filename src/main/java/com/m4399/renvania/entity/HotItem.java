/*
 * Holds one row of the hot page: an int row type plus whichever content list that row needs.
 * setHotModule stores the raw module and picks a parser by the module's block type, so a list
 * getter returns parsed data only after that call has run for a matching module. The remaining
 * setters and getters are plain field access, and the divider flag and live info are set on their
 * own, apart from the module.
 */
package com.m4399.renvania.entity;

import com.m4399.renvania.controllers.hot.HotPageParser;
import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

/**
 * 热门页Item
 */

public class HotItem {

    /**
     * Row type given at construction; it is kept apart from the module's block type, and
     * setHotModule never changes it.
     */
    private int mType;
    // 运营数据参数
    private HotModule mHotModule;
    // 轮播图
    private List<HotPageInfo.Carousel> mCarousels;
    // 运营位
    private List<HotPageInfo.Block> mBlocks;
    // 游戏入口
    private List<HotPageInfo.Game> mGameEnters;
    // 热门视频
    private List<Video> mVideos;
    // 推荐游戏
    private List<Game> mGameRecs;
    // 赛事
    private List<HotPageInfo.Match> mMatches;
    // 专题
    private List<HotPageInfo.Activity> mActivities;
    // 主播推荐
    private List mLiveWithRecs;
    // 广告主播
    private LiveInfo mLiveInfo;
    // 是否显示分割线
    private boolean showDivider;

    public HotItem(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public HotModule getHotModule() {
        return mHotModule;
    }

    /**
     * Stores the module, then parses its data into one list chosen by block type: 3 carousels, 2
     * videos, 6 blocks, 5 game entries, 7 activities, 8 or 20 live recommendations, 10 matches, 11
     * recommended games. Any other type stores only the module. hotModule must be non-null, since
     * getBlockType is called on it.
     */
    public void setHotModule(HotModule hotModule) {
        this.mHotModule = hotModule;

        // Lists set by an earlier call are not cleared, so reusing one item for a module of a
        // different block type leaves the old list in place beside the new one.
        switch (hotModule.getBlockType()) {
            case 3:
                setCarousels(HotPageParser.parseCarousels(hotModule.getData()));
                break;
            case 2:
                setVideos(HotPageParser.parseVideos(hotModule.getData()));
                break;
            case 6:
                setBlocks(HotPageParser.parseBlocks(hotModule.getData()));
                break;
            case 5:
                setGameEnters(HotPageParser.parseGameEnters(hotModule.getData()));
                break;
            case 7:
                setActivities(HotPageParser.parseActivities(hotModule.getData()));
                break;
            case 8:
            case 20:
                // Types 8 and 20 share one parser and are the only ones that also pass the
                // module's line position.
                setLiveWithRecs(HotPageParser.parseLiveWithRecs(hotModule.getData(), hotModule.getLinePosition()));
                break;
            case 10:
                setMatches(HotPageParser.parseMatches(hotModule.getData()));
                break;
            case 11:
                setGameRecs(HotPageParser.parseGameRecs(hotModule.getData()));
                break;
            default:
                break;

        }
    }

    public List<HotPageInfo.Carousel> getCarousels() {
        return mCarousels;
    }

    public void setCarousels(List<HotPageInfo.Carousel> carousels) {
        this.mCarousels = carousels;
    }

    public List<HotPageInfo.Block> getBlocks() {
        return mBlocks;
    }

    public void setBlocks(List<HotPageInfo.Block> blocks) {
        this.mBlocks = blocks;
    }

    public List<HotPageInfo.Game> getGameEnters() {
        return mGameEnters;
    }

    public void setGameEnters(List<HotPageInfo.Game> gameEnters) {
        this.mGameEnters = gameEnters;
    }

    /**
     * Untyped list; callers must know what elements the parser produces for types 8 and 20.
     */
    public List getLiveWithRecs() {
        return mLiveWithRecs;
    }

    public void setLiveWithRecs(List liveWithRecs) {
        this.mLiveWithRecs = liveWithRecs;
    }

    public List<Video> getVideos() {
        return mVideos;
    }

    public void setVideos(List<Video> videos) {
        this.mVideos = videos;
    }

    public List<Game> getGameRecs() {
        return mGameRecs;
    }

    public void setGameRecs(List<Game> gameRecs) {
        this.mGameRecs = gameRecs;
    }

    public List<HotPageInfo.Activity> getActivities() {
        return mActivities;
    }

    public void setActivities(List<HotPageInfo.Activity> activities) {
        this.mActivities = activities;
    }

    public List<HotPageInfo.Match> getMatches() {
        return mMatches;
    }

    public void setMatches(List<HotPageInfo.Match> matches) {
        this.mMatches = matches;
    }

    public LiveInfo getLiveInfo() {
        return mLiveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.mLiveInfo = liveInfo;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
