/*
 * Holds one air-dropped item that Gson parses. The wire keys use the goods_ prefix while the Java
 * names use gift, and the accessors only read and write the four fields.
 */
package com.renvania.media.live.player.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 空投道具信息
 */

public class AirDropReward {

    @SerializedName("goods_id")
    private String giftId; // 商品ID
    @SerializedName("goods_image")
    private String giftImageUrl; // 商品图片
    @SerializedName("goods_name")
    private String giftName; // 商品名称
    /**
     * The quantity stays a String as sent; nothing here converts it to a number.
     */
    @SerializedName("goods_num")
    private String giftNum; // 商品数量

    public String getGiftId() {
        return giftId;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
