/*
 * Holds the state of a live room's special entries. Each of the luck, guess, carry, accompany and
 * sunshine entries has a show flag plus logo, status or count fields, and the class also holds the
 * anchor's user ID and the room ID. It has no Gson annotations, is not Parcelable, and every
 * accessor only reads or writes its field. A fresh instance therefore reports every flag false,
 * every number 0 and every string null until set.
 */
package com.renvania.media.live.player.entity;

public class SpecialEntryConfig {
    private boolean isShowLuck; // 鸿运当头是否展示
    private String luckLogo; // 鸿运当头入口图标
    /**
     * luckTime, luckState and luckId are plain ints; this class defines no unit or value range for
     * them.
     */
    private int luckTime; // 鸿运当头开启时间
    private int luckState; // 鸿运当头状态
    private int luckId; // 鸿运当头ID

    private boolean isShowGuess; // 是否展示竞猜

    /**
     * An int whose values this class does not interpret.
     */
    private int guessStatus; // 竞猜状态

    private String guessLogo; // 竞猜图标

    private boolean isShowCarry; // 是否展示上车活动
    private String carryLogo; // 上车活动图标

    private boolean isShowAccompany; // 是否展示陪玩
    /**
     * Accompany is the only entry that has a tip string besides its logo.
     */
    private String accompanyLogo; // 陪玩图标
    private String accompanyTip; // 陪玩提示

    /**
     * Sunshine has no logo field, only a show flag and a count. Its accessors are spelled
     * isShowSunshine and setShowSunshine, unlike isShowSunShine in ActiveMenuItem.
     */
    private boolean isShowSunshine;
    private int sunshineNum;
    private String anchorUid; // 主播的用户ID

    private String roomId; //房间号



    public String getAccompanyLogo() {
        return accompanyLogo;
    }

    public String getAccompanyTip() {
        return accompanyTip;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public String getCarryLogo() {
        return carryLogo;
    }

    public String getGuessLogo() {
        return guessLogo;
    }

    public int getGuessStatus() {
        return guessStatus;
    }

    public int getLuckId() {
        return luckId;
    }

    public String getLuckLogo() {
        return luckLogo;
    }

    public int getLuckState() {
        return luckState;
    }

    public int getLuckTime() {
        return luckTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSunshineNum() {
        return sunshineNum;
    }

    public boolean isShowAccompany() {
        return isShowAccompany;
    }

    public boolean isShowCarry() {
        return isShowCarry;
    }

    public boolean isShowGuess() {
        return isShowGuess;
    }

    public boolean isShowLuck() {
        return isShowLuck;
    }

    public boolean isShowSunshine() {
        return isShowSunshine;
    }

    public void setAccompanyLogo(String accompanyLogo) {
        this.accompanyLogo = accompanyLogo;
    }

    public void setAccompanyTip(String accompanyTip) {
        this.accompanyTip = accompanyTip;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setCarryLogo(String carryLogo) {
        this.carryLogo = carryLogo;
    }

    public void setGuessLogo(String guessLogo) {
        this.guessLogo = guessLogo;
    }

    public void setGuessStatus(int guessStatus) {
        this.guessStatus = guessStatus;
    }

    public void setLuckId(int luckId) {
        this.luckId = luckId;
    }

    public void setLuckLogo(String luckLogo) {
        this.luckLogo = luckLogo;
    }

    public void setLuckState(int luckState) {
        this.luckState = luckState;
    }

    public void setLuckTime(int luckTime) {
        this.luckTime = luckTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Setter names drop the is prefix, so setShowAccompany writes isShowAccompany; the same
     * pattern holds for every show flag.
     */
    public void setShowAccompany(boolean showAccompany) {
        isShowAccompany = showAccompany;
    }

    public void setShowCarry(boolean showCarry) {
        isShowCarry = showCarry;
    }

    public void setShowGuess(boolean showGuess) {
        isShowGuess = showGuess;
    }

    public void setShowLuck(boolean showLuck) {
        isShowLuck = showLuck;
    }

    public void setShowSunshine(boolean showSunshine) {
        isShowSunshine = showSunshine;
    }

    public void setSunshineNum(int sunshineNum) {
        this.sunshineNum = sunshineNum;
    }
}
