/*
 * Holds the ban type and ban message parsed from ban_type and ban_msg.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 封禁信息
 */
public class ForbidInfo {

    @SerializedName("ban_type")
    private int banType;

    @SerializedName("ban_msg")
    private String banMessage;

    public String getMessage() {
        return banMessage;
    }

    public int getType() {
        return banType;
    }
}
