/*
 * Describes one draw message with its timer values and a status code taken from the constants
 * above. The codes run from STATUS_BEFORE (-1) through the two finish states (2 and 3). A new
 * instance starts at -1 rather than 0, so an unset status is never mistaken for
 * STATUS_COUNT_DOWN_START.
 */
package com.renvania.media.im.entity;

public class LotteryDrawMsg {

    /**
     * 开奖前状态
     */
    public final static int STATUS_BEFORE = -1;
    /**
     * 开奖前倒计时
     */
    public final static int STATUS_COUNT_DOWN_START = 0;
    /**
     * 中奖倒计时
     */
    public final static int STATUS_COUNT_DOWN_FINISH = 1;
    /**
     * 开奖结束
     */
    public final static int STATUS_LOTTERY_FINISH = 2;
    /**
     * 开奖结束(无人中奖)
     */
    public final static int STATUS_LOTTERY_FINISH_NONE = 3;

    private String id;
    private int delayTime;
    private int anchorDelayTime;
    private int countDownTime;
    private int remainTime;
    /**
     * Starts at -1, so a message whose status is never set reads as before the draw. setStatus
     * accepts any int without checking it against the five codes.
     */
    private int status = STATUS_BEFORE;

    public int getAnchorDelayTime() {
        return anchorDelayTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getId() {
        return id;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getStatus() {
        return status;
    }

    public void setAnchorDelayTime(int anchorDelayTime) {
        this.anchorDelayTime = anchorDelayTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
