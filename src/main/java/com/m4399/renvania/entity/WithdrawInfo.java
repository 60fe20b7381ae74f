/*
 * Plain holder for the data behind one withdraw screen: the card, the amount limits, the balance
 * text and a tip. Each field is reached through its own setter and, except idName, its own getter.
 * The class itself keeps no rule between fields.
 */
package com.m4399.renvania.entity;

/**
 * What the withdraw page needs: the bank card, the limits and the coins.
 */
public class WithdrawInfo {

    private String bankLogo;
    private String bankName;
    private String cardNumber;
    /**
     * The balance is text while the limits are ints, so a caller comparing them must parse this
     * first.
     */
    private String cashNum;
    private String idName;
    /**
     * maxCash and minCash are independent ints, both 0 until set; nothing here keeps minCash at or
     * below maxCash.
     */
    private int maxCash;
    private int minCash;
    private String mobile;
    /**
     * Held exactly as given; nothing here scales or bounds it.
     */
    private int percent;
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

    public String getCashNum() {
        return cashNum;
    }

    public void setCashNum(String cashNum) {
        this.cashNum = cashNum;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public int getMaxCash() {
        return maxCash;
    }

    public void setMaxCash(int maxCash) {
        this.maxCash = maxCash;
    }

    public int getMinCash() {
        return minCash;
    }

    public void setMinCash(int minCash) {
        this.minCash = minCash;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
