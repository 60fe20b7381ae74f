/*
 * Holds a name and a URL read by Gson from the keys name and url; either field stays null when its
 * key is missing.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class PushNodeInfo {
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

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
