package com.renvania.media.live.player.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One side of a play-together refund: the user's complaint or the anchor's reply, as the refund
 * detail answer holds it.
 */
public class AccompanyRefundInfo {
    private String uid;
    private String avatar;
    @SerializedName("user_nick")
    private String userNick;
    private String date;
    private String content;
    @SerializedName("image_list")
    private List<String> imageList;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
