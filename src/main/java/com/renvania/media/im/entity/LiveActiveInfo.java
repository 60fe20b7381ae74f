/*
 * Holds one live activity entry parsed from JSON by Gson. It carries an id, a type, start and end
 * times kept as strings, a target url, a related id, an icon and an open flag. Apart from setId,
 * the fields can only be read.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class LiveActiveInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private int type;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("url")
    private String url;

    @SerializedName("relate_id")
    private int relateId;

    @SerializedName("pic_url")
    private String icon;

    /**
     * Raw int taken from "cur_open". No meaning for its values is defined here.
     */
    @SerializedName("cur_open")
    private int currentOpen;

    public int getCurrentOpen() {
        return currentOpen;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getRelateId() {
        return relateId;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is the only setter, so id is the one field a caller can replace after parsing.
     */
    public void setId(String id) {
        this.id = id;
    }
}
