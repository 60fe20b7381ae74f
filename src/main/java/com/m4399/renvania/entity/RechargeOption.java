/*
 * Data for one option tab on a recharge page: its type, id, gift and corner images, description,
 * amount and attached activity info. The amount is kept as a string, so any parsing or formatting
 * is left to callers.
 */
package com.m4399.renvania.entity;

/**
 * 充值页内选项卡
 */
public class RechargeOption {

    /**
     *  类型值为：默认
     */
    public static final int TYPE_DEFAULT = 1;

    /**
     * 类型值为：活动
     */
    public static final int TYPE_ACTIVE = 2;

    /**
     * 类型值为：广告
     */
    public static final int TYPE_AD = 3;

    /**
     * 类型值为：自定义
     */
    public static final int TYPE_CUSTOM = 4;

    /**
     * 类型，值为：{@link #TYPE_DEFAULT}, {@link #TYPE_ACTIVE}，{@link #TYPE_AD}， {@link #TYPE_CUSTOM}
     */
    private int type;

    /**
     * 选项id
     */
    private String id;

    /**
     * 礼物图片
     */
    private String giftImage;

    /**
     * 东西介绍
     */
    private String description;

    /**
     * 金额
     */
    private String money;

    /**
     * 角标图片
     */
    private String cornerImage;

    /**
     * 活动信息
     */
    private Active adInfo;


    /**
     * Returns null until setAdInfo is called; the object is stored and returned by reference.
     */
    public Active getAdInfo() {
        return adInfo;
    }

    public String getCornerImage() {
        return cornerImage;
    }

    public String getDescription() {
        return description;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    /**
     * No constructor sets type, so it reads 0 until setType is called, and 0 matches none of the
     * TYPE_ constants.
     */
    public int getType() {
        return type;
    }

    public void setAdInfo(Active adInfo) {
        this.adInfo = adInfo;
    }

    public void setCornerImage(String cornerImage) {
        this.cornerImage = cornerImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Accepts any int; nothing limits it to the four declared type values.
     */
    public void setType(int type) {
        this.type = type;
    }

}
