/*
 * Plain holder for one withdrawal's details, with a getter and setter for each field except tip,
 * which can only be set. No accessor checks or converts its value. It implements Serializable, and
 * every field is a String or a primitive, so the whole object can go through Java serialization.
 */
package com.m4399.renvania.entity;

import java.io.Serializable;

/**
 * One withdrawal as its detail page shows it.
 */
public class WithdrawDetailInfo implements Serializable {

    private String bankLogo;
    private String bankName;
    private String cardNumber;
    /**
     * Stored as the raw long it is given; no unit or time zone is applied here, and it is 0 until
     * set.
     */
    private long createTime;
    private String failReason;
    private String msg;
    /**
     * The amount is kept as text, so this class never parses or rounds it.
     */
    private String rmb;
    /**
     * Defaults to 0 when never set; the class gives the values no meaning, so callers compare the
     * raw numbers.
     */
    private int status;
    private String tip;

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
