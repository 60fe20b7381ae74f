package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a live room's "play_list": a quality key, its name and the stream url.
 */
public class PlayQuality implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
