/*
 * Carries an earnings summary: yesterday's figure, two balances as strings, an exchange status and
 * message for each balance, the withdraw button's status, message and text, a nested
 * WithdrawRecordInfo and a monthly exchange count. Status ints are meant to be checked against
 * STATUS_NORMAL and STATUS_DAY_LIMIT. No other status values are defined here, and nothing in the
 * class links a status to its message.
 */
package com.m4399.renvania.entity;

public class EarningsInfo {


    /**
     * Equals the int default, so every status field of a freshly built object reads as normal
     * until the setter runs.
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 日上限
     */
    public static final int STATUS_DAY_LIMIT = 6;

    private String yesterday;
    private String yesterdayVal;
    /**
     * Amounts are kept as strings, so this class does no arithmetic. Callers must parse them
     * before comparing or summing.
     */
    private String cashNum;
    private String hbNum;
    /**
     * 代币兑换状态标识
     */
    private int cashChangeStatus;

    private String cashChangeMsg;
    /**
     * 喜币兑换状态标识
     */
    private int hbChangeStatus;

    private String hbChangeMsg;

    private String payAuthTitle;

    //代币提现状态
    private int cashClickStatus;

    private String cashClickMsg;

    /**
     * 代币提现按钮文字
     */
    private String cashButtonMsg;
    /**
     * 代币提现记录
     */
    private WithdrawRecordInfo withdrawRecord;
    /**
     * Defaults to 0 when never set.
     */
    private int hbChangeMonthTimes;

    public int getCashClickStatus() {
        return cashClickStatus;
    }

    public void setCashClickStatus(int cashClickStatus) {
        this.cashClickStatus = cashClickStatus;
    }

    public String getCashClickMsg() {
        return cashClickMsg;
    }

    public void setCashClickMsg(String cashClickMsg) {
        this.cashClickMsg = cashClickMsg;
    }

    public WithdrawRecordInfo getWithdrawRecord() {
        return withdrawRecord;
    }

    /**
     * The parameter spelled withDrawRecord is stored into withdrawRecord; getWithdrawRecord
     * returns that same reference.
     */
    public void setWithdrawRecord(WithdrawRecordInfo withDrawRecord) {
        this.withdrawRecord = withDrawRecord;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public String getYesterdayVal() {
        return yesterdayVal;
    }

    public void setYesterdayVal(String yesterdayVal) {
        this.yesterdayVal = yesterdayVal;
    }

    public String getCashNum() {
        return cashNum;
    }

    public void setCashNum(String cashNum) {
        this.cashNum = cashNum;
    }

    public String getHbNum() {
        return hbNum;
    }

    public void setHbNum(String hbNum) {
        this.hbNum = hbNum;
    }

    public int getCashChangeStatus() {
        return cashChangeStatus;
    }

    public void setCashChangeStatus(int cashChangeStatus) {
        this.cashChangeStatus = cashChangeStatus;
    }

    public String getCashChangeMsg() {
        return cashChangeMsg;
    }

    public void setCashChangeMsg(String cashChangeMsg) {
        this.cashChangeMsg = cashChangeMsg;
    }

    public int getHbChangeStatus() {
        return hbChangeStatus;
    }

    public void setHbChangeStatus(int hbChangeStatus) {
        this.hbChangeStatus = hbChangeStatus;
    }

    public String getHbChangeMsg() {
        return hbChangeMsg;
    }

    public void setHbChangeMsg(String hbChangeMsg) {
        this.hbChangeMsg = hbChangeMsg;
    }

    public String getPayAuthTitle() {
        return payAuthTitle;
    }

    public void setPayAuthTitle(String payAuthTitle) {
        this.payAuthTitle = payAuthTitle;
    }

    public String getCashButtonMsg() {
        return cashButtonMsg;
    }

    public void setCashButtonMsg(String mCashButtonMsg) {
        this.cashButtonMsg = mCashButtonMsg;
    }

    public int getHbChangeMonthTimes() {
        return hbChangeMonthTimes;
    }

    public void setHbChangeMonthTimes(int hbChangeMonthTimes) {
        this.hbChangeMonthTimes = hbChangeMonthTimes;
    }
}
