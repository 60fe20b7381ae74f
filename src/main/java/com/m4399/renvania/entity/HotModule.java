/*
 * Mutable bean for one module of the hot page, combining identity (blockId, blockKey, blockType,
 * type), display text and icons, and the typed lists the module shows. The data field keeps a raw
 * string. HotPageInfo offers static parsers that turn a JSON array string into Game, MactchActive
 * and RankModule lists, the same element types that gameList, mactchActives and rankModuleList
 * hold. Every getter returns the stored reference and every setter stores the reference it is
 * given. A list a caller changes after getting it or setting it is therefore the module's own
 * list.
 */
package com.m4399.renvania.entity;

import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

/**
 * A module of the hot page: its block type, title, icon and data.
 */
public class HotModule {

    /**
     * Three separate icon strings (activeIcon, blockIcon, matchIcon) are kept, and nothing here
     * picks one over another.
     */
    private String activeIcon;
    private HotPageInfo.Activity activity;
    private String blockIcon;
    /**
     * blockId, blockKey and blockType identify the block, while the separate type field is an
     * independent int; both ints read 0 until set.
     */
    private int blockId;
    private String blockKey;
    private int blockType;
    /**
     * Raw string payload kept as received; nothing in this class parses it into the typed lists
     * below.
     */
    private String data;
    private List<DisplayItem> displayItems;
    private List<HotPageInfo.Game> gameList;
    /**
     * Both module flags default to false and are independent of each other and of liveInfo being
     * set.
     */
    private boolean gameLiveModule;
    /**
     * Position ints default to 0, so an unset position cannot be told apart from the first
     * position.
     */
    private int linePosition;
    /**
     * Nested live entry, null until set.
     */
    private LiveInfo liveInfo;
    private int livePositionInModule;
    private boolean livingModule;
    /**
     * Counts such as livingNum and videoUpdateCount are strings, so they are shown as given and
     * cannot be used for arithmetic without parsing.
     */
    private String livingNum;
    /**
     * The field name is spelled exactly as the HotPageInfo.MactchActive type it holds.
     */
    private List<HotPageInfo.MactchActive> mactchActives;
    private String matchIcon;
    private List<HotPageInfo.RankModule> rankModuleList;
    private String title;
    /**
     * Independent of blockType; setting one does not change the other.
     */
    private int type;
    /**
     * Null until set, like every list field here, so callers must check for null before iterating.
     */
    private List<Video> videoList;
    private String videoTopicId;
    private String videoUpdateCount;
    private String zoneKey;

    public String getActiveIcon() {
        return activeIcon;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }

    public HotPageInfo.Activity getActivity() {
        return activity;
    }

    public void setActivity(HotPageInfo.Activity activity) {
        this.activity = activity;
    }

    public String getBlockIcon() {
        return blockIcon;
    }

    public void setBlockIcon(String blockIcon) {
        this.blockIcon = blockIcon;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public String getBlockKey() {
        return blockKey;
    }

    public void setBlockKey(String blockKey) {
        this.blockKey = blockKey;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<DisplayItem> getDisplayItems() {
        return displayItems;
    }

    public void setDisplayItems(List<DisplayItem> displayItems) {
        this.displayItems = displayItems;
    }

    public List<HotPageInfo.Game> getGameList() {
        return gameList;
    }

    public void setGameList(List<HotPageInfo.Game> gameList) {
        this.gameList = gameList;
    }

    public boolean isGameLiveModule() {
        return gameLiveModule;
    }

    public void setGameLiveModule(boolean gameLiveModule) {
        this.gameLiveModule = gameLiveModule;
    }

    public int getLinePosition() {
        return linePosition;
    }

    public void setLinePosition(int linePosition) {
        this.linePosition = linePosition;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public int getLivePositionInModule() {
        return livePositionInModule;
    }

    public void setLivePositionInModule(int livePositionInModule) {
        this.livePositionInModule = livePositionInModule;
    }

    public boolean isLivingModule() {
        return livingModule;
    }

    public void setLivingModule(boolean livingModule) {
        this.livingModule = livingModule;
    }

    public String getLivingNum() {
        return livingNum;
    }

    public void setLivingNum(String livingNum) {
        this.livingNum = livingNum;
    }

    public List<HotPageInfo.MactchActive> getMactchActives() {
        return mactchActives;
    }

    public void setMactchActives(List<HotPageInfo.MactchActive> mactchActives) {
        this.mactchActives = mactchActives;
    }

    public String getMatchIcon() {
        return matchIcon;
    }

    public void setMatchIcon(String matchIcon) {
        this.matchIcon = matchIcon;
    }

    public List<HotPageInfo.RankModule> getRankModuleList() {
        return rankModuleList;
    }

    public void setRankModuleList(List<HotPageInfo.RankModule> rankModuleList) {
        this.rankModuleList = rankModuleList;
    }

    public String getTitle() {
        return title;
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

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

    public String getVideoTopicId() {
        return videoTopicId;
    }

    public void setVideoTopicId(String videoTopicId) {
        this.videoTopicId = videoTopicId;
    }

    public String getVideoUpdateCount() {
        return videoUpdateCount;
    }

    public void setVideoUpdateCount(String videoUpdateCount) {
        this.videoUpdateCount = videoUpdateCount;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }
}
