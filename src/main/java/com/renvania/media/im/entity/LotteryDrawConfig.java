/*
 * Carries the state of one draw as a Serializable bean, so the whole object can go through Java
 * serialization. Each field is private with a plain getter and setter and no validation. Nothing
 * here links the fields to each other, such as drawStatus to remainTime, so callers must keep them
 * consistent.
 */
package com.renvania.media.im.entity;

import java.io.Serializable;

public class LotteryDrawConfig implements Serializable {

    private String drawId; //抽奖编号
    private int drawStatus; //抽奖状态
    private int delayTime; //延迟时长
    /**
     * The getters for these two flags keep the is prefix, but the setters drop it; for example,
     * setShowAnchorEntry writes isShowAnchorEntry.
     */
    private boolean isShowLotteryMsg;
    private boolean isShowAnchorEntry;
    private String anchorIcon;
    private int remainTime;
    /**
     * Stored as a long, unlike the int timing fields, so it is wide enough for a millisecond clock
     * value such as System.currentTimeMillis().
     */
    private long attachConfigTimeMill;
    private boolean hasDoingDraw;

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public long getAttachConfigTimeMill() {
        return attachConfigTimeMill;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getDrawId() {
        return drawId;
    }

    public int getDrawStatus() {
        return drawStatus;
    }

    public int getRemainTime() {
        return remainTime;
    }

    /**
     * The boolean hasDoingDraw gets the getter name isHasDoingDraw, which tools that match
     * accessors by name must expect.
     */
    public boolean isHasDoingDraw() {
        return hasDoingDraw;
    }

    public boolean isShowAnchorEntry() {
        return isShowAnchorEntry;
    }

    public boolean isShowLotteryMsg() {
        return isShowLotteryMsg;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }

    public void setAttachConfigTimeMill(long attachConfigTimeMill) {
        this.attachConfigTimeMill = attachConfigTimeMill;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public void setDrawStatus(int drawStatus) {
        this.drawStatus = drawStatus;
    }

    public void setHasDoingDraw(boolean hasDoingDraw) {
        this.hasDoingDraw = hasDoingDraw;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setShowAnchorEntry(boolean showAnchorEntry) {
        this.isShowAnchorEntry = showAnchorEntry;
    }

    public void setShowLotteryMsg(boolean showLotteryMsg) {
        this.isShowLotteryMsg = showLotteryMsg;
    }
}
