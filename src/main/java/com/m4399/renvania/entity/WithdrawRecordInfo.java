/*
 * Plain holder for one row of the withdrawal record list, with a getter and setter for every field
 * and no logic of its own.
 */
package com.m4399.renvania.entity;

/**
 * One withdrawal in the record list.
 */
public class WithdrawRecordInfo {

    private String cashNum;
    /**
     * createTime and timeStr are separate fields; setting one never updates the other, so callers
     * keep them in step.
     */
    private long createTime;
    private String hbNum;
    private int id;
    /**
     * Kept as text, so this class never parses or rounds the amount.
     */
    private String rmbStr;
    private int status;
    private String timeStr;

    public String getCashNum() {
        return cashNum;
    }

    public void setCashNum(String cashNum) {
        this.cashNum = cashNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHbNum() {
        return hbNum;
    }

    public void setHbNum(String hbNum) {
        this.hbNum = hbNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRmbStr() {
        return rmbStr;
    }

    public void setRmbStr(String rmbStr) {
        this.rmbStr = rmbStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
