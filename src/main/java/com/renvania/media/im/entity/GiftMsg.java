/*
 * Represents one received gift for display, built either from sender, gift and arrival time or by
 * wrapping a CarryPickMsg, with isCarryMsg telling the two forms apart. The count can grow through
 * addGiftNum when repeats are merged, and isComboGift decides whether a later message continues
 * this one: same gift type, same sender, not the multi-hit style, and arriving within 3000 time
 * units. The remaining fields hold effect and multi-hit artwork URLs and a combo counter set by
 * callers. It implements Serializable, so it can go through Java serialization.
 */
package com.renvania.media.im.entity;

import java.io.Serializable;

public class GiftMsg implements Serializable {

    private String uid;
    private String userNick;
    private String userImg;
    private String message;
    private int giftType;
    private int giftNum;
    private String giftImg;
    private long time; //收到这个时间，可以用来判断是否为连击的礼物了，

    private String effectSvgaUrl;
    private String effectSvgaLandscapeUrl;
    private boolean isMultiHit;// 是否是多连击礼物样式
    private String multiHitPic;// 多连击礼物样式图
    private String multiHitIcon;// 多连击背景图icon
    private String multiHitSmallIcon;// 多连击小图标
    private String multiHitNumPic;
    private String multiHitNumIcon;
    /**
     * Set only through setComboTimes; nothing in this class increments it.
     */
    private int comboTimes;
    private CarryPickMsg carryPickMsg;
    /**
     * False by default and set true only by the CarryPickMsg constructor.
     */
    private boolean isCarryMsg = false;

    /**
     * Wraps a carry message; uid, gift type, count and time stay null or 0 in this form.
     */
    public GiftMsg(CarryPickMsg msg){
        this.carryPickMsg = msg;
        this.isCarryMsg = true;
    }
    /**
     * Message, effect and multi-hit fields are not set here and stay null or false until their
     * setters run.
     */
    public GiftMsg(String uid, String userNick, String userImg, String giftImg,
                   int giftType, int giftNum, long time) {
        this.uid = uid;
        this.userNick = userNick;
        this.userImg = userImg;
        this.giftImg = giftImg;
        this.giftType = giftType;
        this.giftNum = giftNum;
        this.time = time;
    }

    /**
     * Adds to the current total, e.g. 3 then addGiftNum(2) gives 5; a negative num lowers it.
     */
    public void addGiftNum(int num) {
        giftNum += num;
    }

    public CarryPickMsg getCarryPickMsg() {
        return carryPickMsg;
    }

    public int getComboTimes() {
        return comboTimes;
    }

    public String getEffectSvgaLandscapeUrl() {
        return effectSvgaLandscapeUrl;
    }

    public String getEffectSvgaUrl() {
        return effectSvgaUrl;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getMessage() {
        return message;
    }

    public String getMultiHitIcon() {
        return multiHitIcon;
    }

    public String getMultiHitNumIcon() {
        return multiHitNumIcon;
    }

    public String getMultiHitNumPic() {
        return multiHitNumPic;
    }

    public String getMultiHitPic() {
        return multiHitPic;
    }

    public String getMultiHitSmallIcon() {
        return multiHitSmallIcon;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserNick() {
        return userNick;
    }

    public boolean isCarryMsg() {
        return isCarryMsg;
    }

    /**
     * this.uid is dereferenced, so it must be set; a null uid on the other message just yields
     * false. The gap is other minus this: this at 10000 and other at 12500 gives 2500, within
     * 3000, so true; other at 13001 gives 3001, false. An older other message gives a negative gap
     * and still passes.
     */
    public boolean isComboGift(GiftMsg giftMsg) {
        return !isMultiHit && this.giftType == giftMsg.getGiftType()
                && this.uid.equals(giftMsg.getUid())
                && giftMsg.getTime() - this.time <= 3000;
    }

    public boolean isMultiHit() {
        return isMultiHit;
    }

    public void setComboTimes(int comboTimes) {
        this.comboTimes = comboTimes;
    }

    public void setEffectSvgaLandscapeUrl(String effectSvgaLandscapeUrl) {
        this.effectSvgaLandscapeUrl = effectSvgaLandscapeUrl;
    }

    public void setEffectSvgaUrl(String effectSvgaUrl) {
        this.effectSvgaUrl = effectSvgaUrl;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * When true, isComboGift returns false for this message whatever the other fields hold.
     */
    public void setMultiHit(boolean multiHit) {
        isMultiHit = multiHit;
    }

    public void setMultiHitIcon(String multiHitIcon) {
        this.multiHitIcon = multiHitIcon;
    }

    public void setMultiHitNumIcon(String multiHitNumIcon) {
        this.multiHitNumIcon = multiHitNumIcon;
    }

    public void setMultiHitNumPic(String multiHitNumPic) {
        this.multiHitNumPic = multiHitNumPic;
    }

    public void setMultiHitPic(String multiHitPic) {
        this.multiHitPic = multiHitPic;
    }

    public void setMultiHitSmallIcon(String multiHitSmallIcon) {
        this.multiHitSmallIcon = multiHitSmallIcon;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

}
