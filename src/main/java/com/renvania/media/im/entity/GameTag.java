/*
 * Holds a game tag, an id and a name, filled by Gson from the JSON keys "id" and "name". The
 * getters and setters only read and write the two fields.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tag of a game ("tab" in GameInfo).
 */
public class GameTag implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
