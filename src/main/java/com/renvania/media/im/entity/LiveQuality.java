/*
 * Holds one stream quality option parsed from JSON by Gson: a key, a bitrate, a display name, and
 * a flag marking the option currently in use. The class is read-only.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveQuality implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("bitrate")
    private int bitrate;

    @SerializedName("name")
    private String name;

    /**
     * Starts false, so an option whose payload lacks "is_curr" reads as not current.
     */
    @SerializedName("is_curr")
    private boolean isCurrent = false;

    public int getBitrate() {
        return bitrate;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
