/*
 * Describes one recharge activity read by Gson: two images, a title, an amount, an activity id and
 * an H5 page address. Only type has a setter; every other field can be set only by parsing.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class RechargeActive {

    /**
     * 首冲
     */
    public static final String TYPE_FIRST = "first";
    /**
     * 高清
     */
    public static final String TYPE_HD = "hd";

    @SerializedName("img")
    private String adPic;
    @SerializedName("ad_img")
    private String btnPic;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("value")
    private int rechargeAmount;
    @SerializedName("activity_id")
    private int activityId;
    @SerializedName("ad_url")
    private String h5Url;


    public int getActivityId() {
        return activityId;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getBtnPic() {
        return btnPic;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Calls equals on the constant, so a null type gives false instead of throwing. TYPE_HD has no
     * matching check here.
     */
    public boolean isFirstRecharge() {
        return TYPE_FIRST.equals(type);
    }

    public void setType(String type) {
        this.type = type;
    }
}
