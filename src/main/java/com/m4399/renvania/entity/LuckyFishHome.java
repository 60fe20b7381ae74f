/*
 * Carries the home screen state of the lucky fishing feature: status, title, Hb and gold amounts,
 * throw count and tip, and the next time with a countdown. Every field is a plain value with a
 * getter and setter and no logic.
 */
package com.m4399.renvania.entity;

/**
 * @Description 幸运钓鱼首页数据
 */

public class LuckyFishHome {
    private int status; // 状态
    private String title;
    private int hbNum; // Hb数量
    private int goldNum; // 金币数量
    private int throwNum;
    private String throwTip;
    /**
     * nextTime is text while countDownTime is an int, and this class does not keep the two
     * consistent.
     */
    private String nextTime; // 下次时间
    private int countDownTime; // 倒计时时间

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public int getHbNum() {
        return hbNum;
    }

    public String getNextTime() {
        return nextTime;
    }

    public int getStatus() {
        return status;
    }

    public int getThrowNum() {
        return throwNum;
    }

    public String getThrowTip() {
        return throwTip;
    }

    public String getTitle() {
        return title;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setHbNum(int hbNum) {
        this.hbNum = hbNum;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThrowNum(int throwNum) {
        this.throwNum = throwNum;
    }

    public void setThrowTip(String throwTip) {
        this.throwTip = throwTip;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
