/*
 * Serializable bundle of settings: stream address, room and push ids, title, orientation, three
 * feature switches, a push-node flag, and nested game, IM, quality, lottery and sunshine objects.
 * It only stores and returns values through plain getters and setters, with no checks and no
 * derived state.
 */
package com.renvania.media.live.entity;

import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.entity.LotteryDrawConfig;
import com.renvania.media.im.entity.SunshineConfig;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so the nested GameInfo, IMInfo,
 * LiveQuality, LotteryDrawConfig and SunshineConfig objects must also be serializable, or writing
 * an instance with them set throws NotSerializableException. No serialVersionUID is declared, so
 * adding or changing fields changes the computed id, and older serialized instances will then fail
 * to load.
 */
public class LiveParams implements Serializable {
    private String url;
    private String roomId;
    /**
     * Held as raw JSON text; nothing here parses it.
     */
    private String textFilterJson;
    private String title;
    private int pushId;
    private int sunshineNum;
    private int orientation;
    /**
     * The three show flags default to false, so each feature is off unless its setter is called
     * with true.
     */
    private boolean showGuess;
    private boolean showAccompany;
    private boolean showTextFilter;
    private GameInfo game;
    private IMInfo imInfo;
    /**
     * The list is stored and returned by reference, so changes made through getLiveQualityList
     * show up in this object.
     */
    private List<LiveQuality> liveQualityList;
    private LotteryDrawConfig lotteryDrawConfig;
    private SunshineConfig sunshineConfig;
    /**
     * Explicitly starts false, the same as the Java default; its getter is isUsePushNode and its
     * setter is setUsePushNode.
     */
    private boolean isUsePushNode = false;

    public GameInfo getGame() {
        return game;
    }

    public IMInfo getImInfo() {
        return imInfo;
    }

    public List<LiveQuality> getLiveQualityList() {
        return liveQualityList;
    }

    public LotteryDrawConfig getLotteryDrawConfig() {
        return lotteryDrawConfig;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPushId() {
        return pushId;
    }

    public String getRoomId() {
        return roomId;
    }

    public SunshineConfig getSunshineConfig() {
        return sunshineConfig;
    }

    public int getSunshineNum() {
        return sunshineNum;
    }

    public String getTextFilterJson() {
        return textFilterJson;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowAccompany() {
        return showAccompany;
    }

    public boolean isShowGuess() {
        return showGuess;
    }

    public boolean isShowTextFilter() {
        return showTextFilter;
    }

    public boolean isUsePushNode() {
        return isUsePushNode;
    }

    public void setGame(GameInfo game) {
        this.game = game;
    }

    public void setImInfo(IMInfo imInfo) {
        this.imInfo = imInfo;
    }

    public void setLiveQualityList(List<LiveQuality> liveQualityList) {
        this.liveQualityList = liveQualityList;
    }

    public void setLotteryDrawConfig(LotteryDrawConfig lotteryDrawConfig) {
        this.lotteryDrawConfig = lotteryDrawConfig;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setShowAccompany(boolean showAccompany) {
        this.showAccompany = showAccompany;
    }

    public void setShowGuess(boolean showGuess) {
        this.showGuess = showGuess;
    }

    public void setShowTextFilter(boolean showTextFilter) {
        this.showTextFilter = showTextFilter;
    }

    public void setSunshineConfig(SunshineConfig sunshineConfig) {
        this.sunshineConfig = sunshineConfig;
    }

    public void setSunshineNum(int sunshineNum) {
        this.sunshineNum = sunshineNum;
    }

    public void setTextFilterJson(String textFilterJson) {
        this.textFilterJson = textFilterJson;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsePushNode(boolean isUsePushNode) {
        this.isUsePushNode = isUsePushNode;
    }
}
