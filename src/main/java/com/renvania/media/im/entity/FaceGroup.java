/*
 * Holds one emoji group as parsed from JSON: its id, name, picture and prefix, and the Face
 * entries under the data key.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 表情组
 */
public class FaceGroup {

    @SerializedName("id")
    private int groupId;

    @SerializedName("name")
    private String groupName;

    @SerializedName("pic")
    private String groupPic;

    @SerializedName("prefix")
    private String prefix;

    // 表情信息
    @SerializedName("data")
    private List<Face> faces;

    /**
     * Returns the list parsed from data, or null when the key is absent.
     */
    public List<Face> getFaceList() {
        return faces;
    }

    public int getId() {
        return groupId;
    }

    public String getName() {
        return groupName;
    }

    public String getPic() {
        return groupPic;
    }

    public String getPrefix() {
        return prefix;
    }
}
