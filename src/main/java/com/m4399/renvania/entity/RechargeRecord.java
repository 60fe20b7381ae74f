/*
 * One entry of a recharge history: channel name and icon, pay time as a string, and a status code
 * from the PAY_STATUS_ constants.
 */
package com.m4399.renvania.entity;

public class RechargeRecord {

    /**
     * 未完成
     */
    public static final int PAY_STATUS_UNFINISHED = 0;

    /**
     * 交易成功
     */
    public static final int PAY_STATUS_SUCCESS = 1;

    /**
     * 交易取消
     */
    public static final int PAY_STATUS_CANCEL = 2;

    /**
     * 支付异常
     */
    public static final int PAY_STATUS_EXCEPTION = 3;

    /**
     * 充值渠道名称
     */
    private String title;

    /**
     * 充值渠道图标
     */
    private String channelIcon;

    /**
     * 充值时间
     */
    private String payTime;

    /**
     * 支付状态, 值为{@link #PAY_STATUS_CANCEL}，{@link #PAY_STATUS_EXCEPTION}，{@link #PAY_STATUS_SUCCESS}，
     * {@link #PAY_STATUS_UNFINISHED}
     */
    private int payStatus;

    public String getChannelIcon() {
        return channelIcon;
    }

    /**
     * A record whose status was never set reads 0, which is the same value as
     * PAY_STATUS_UNFINISHED.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    /**
     * Stores any int; values outside 0 to 3 are not rejected.
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
