package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A standby chat server from user-standby.html. The url has no "/websocket" suffix; IMChat adds it.
 */
public class ServerInfo implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
