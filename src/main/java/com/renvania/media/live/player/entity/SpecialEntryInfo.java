/*
 * Mutable data holder for one special entry. It is tagged by a type code fixed at construction and
 * filled with per-type details through setters. Only the type is set by the constructor, so every
 * other field keeps its Java default (0, false or null) until its setter runs, and readers must
 * handle unset values. No method checks that the filled fields match the type.
 */
package com.renvania.media.live.player.entity;

public class SpecialEntryInfo {

    /**
     * Type codes 0 to 5 passed to the constructor; nothing limits the constructor to these values.
     */
    public static final int TYPE_ACTIVE = 0;
    public static final int TYPE_SUNSHINE = 1;
    public static final int TYPE_GUESS = 2;
    public static final int TYPE_CARRY = 3;
    public static final int TYPE_DRAW = 4;
    public static final int TYPE_ACCPMPANY = 5;

    /**
     * The TYPE_ACTIVE initializer is always replaced by the constructor's argument, and with no
     * setter the type cannot change afterwards.
     */
    private int type = TYPE_ACTIVE;

    // 日照金香
    private int sunshineNum;
    /**
     * Min, middle and max are stored independently; no code keeps them in order, so min can exceed
     * max if callers set them that way.
     */
    private int sunshineMax;
    private int sunshineMin;
    private int sunshineMiddle;

    private String accompanyTip;

    /**
     * showTime and drawTime are plain ints with no unit handling here; their meaning comes from
     * whoever sets them.
     */
    private int showTime;
    private int drawId;
    private int drawStatus;
    private int drawTime;
    private int relateId;

    /**
     * Stays false until setShowRedPoint is called.
     */
    private boolean showRedPoint;

    private String activeName;
    private String activeUrl;
    private String activeId;

    private String logoUrl;

    // 竞猜状态
    private int guessStatus;

    // 专属活动当前是否开启
    private boolean activeCurrentOpen;
    // 专属活动类型
    private int activeType;

    /**
     * Stores the code as given, e.g. new SpecialEntryInfo(TYPE_GUESS) gives getType() == 2 with
     * every other field still unset.
     */
    public SpecialEntryInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getSunshineNum() {
        return sunshineNum;
    }

    public int getSunshineMax() {
        return sunshineMax;
    }

    public int getSunshineMin() {
        return sunshineMin;
    }

    public int getSunshineMiddle() {
        return sunshineMiddle;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getDrawId() {
        return drawId;
    }

    public int getDrawTime() {
        return drawTime;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public int getRelateId() {
        return relateId;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getActiveId() {
        return activeId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getGuessStatus() {
        return guessStatus;
    }

    /**
     * Setters only assign; none validates input or notifies anyone, so a change is seen only by
     * code that reads the object again.
     */
    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setGuessStatus(int guessStatus) {
        this.guessStatus = guessStatus;
    }

    public int getDrawStatus() {
        return drawStatus;
    }

    public void setDrawStatus(int drawStatus) {
        this.drawStatus = drawStatus;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public void setDrawTime(int drawTime) {
        this.drawTime = drawTime;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public void setSunshineNum(int sunshineNum) {
        this.sunshineNum = sunshineNum;
    }

    public void setSunshineMax(int sunshineMax) {
        this.sunshineMax = sunshineMax;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSunshineMin(int sunshineMin) {
        this.sunshineMin = sunshineMin;
    }

    public void setSunshineMiddle(int sunshineMiddle) {
        this.sunshineMiddle = sunshineMiddle;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setAccompanyTip(String accompanyTip) {
        this.accompanyTip = accompanyTip;
    }

    public String getAccompanyTip() {
        return accompanyTip;
    }

    public boolean isActiveCurrentOpen() {
        return activeCurrentOpen;
    }

    public void setActiveCurrentOpen(boolean activeCurrentOpen) {
        this.activeCurrentOpen = activeCurrentOpen;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

}
