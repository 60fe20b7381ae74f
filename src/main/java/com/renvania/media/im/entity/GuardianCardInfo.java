/*
 * Describes one purchasable guardian card: its type, two image URLs, notice lines with corner
 * tags, price in costHebi, guardian value and duration in days. Only noticeIconList can be
 * replaced after parsing, through its setter.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardianCardInfo {
    @SerializedName("type")
    private int type;
    @SerializedName("logo")
    private String cardUrl;
    @SerializedName("img")
    private String dialogCardUrl;
    /**
     * Both lists are returned as parsed, and either is null when its key is absent.
     */
    @SerializedName("content")
    private List<String> noticeList;
    @SerializedName("corner")
    private List<String> noticeIconList; // 标签
    /**
     * The "value" key is the price; the separate guardian_value key fills guardianValue.
     */
    @SerializedName("value")
    private int costHebi;
    @SerializedName("guardian_value")
    private int guardianValue; // 守护值
    @SerializedName("days")
    private int days;

    public String getCardUrl() {
        return cardUrl;
    }

    public int getCostHebi() {
        return costHebi;
    }

    public int getDays() {
        return days;
    }

    public String getDialogCardUrl() {
        return dialogCardUrl;
    }

    public int getGuardianValue() {
        return guardianValue;
    }

    public List<String> getNoticeIconList() {
        return noticeIconList;
    }

    public List<String> getNoticeList() {
        return noticeList;
    }

    public int getType() {
        return type;
    }

    public void setNoticeIconList(List<String> noticeIconList) {
        this.noticeIconList = noticeIconList;
    }
}
