/*
 * Holds one emoji as parsed from JSON, including its unified code and picture URL. The negative
 * ids ID_SPACE and ID_DELETE mark placeholder entries instead of real emoji, and isSpace and
 * isDelete test for them.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 表情
 */
public class Face {
    /**
     * Sentinel ids; setId can give an entry one of them so it acts as a blank slot or a delete
     * key.
     */
    public static final int ID_SPACE  = -1;
    public static final int ID_DELETE = -2;

    @SerializedName("id")
    private int faceId;

    @SerializedName("name")
    private String faceName;          // 表情名字

    @SerializedName("title")
    private String title;             // 表情描述

    @SerializedName("unified")
    private String unifiedCode;       // Emoji表情的原始码

    @SerializedName("pic")
    private String picUrl;

    public int getId() {
        return faceId;
    }

    public String getName() {
        return faceName;
    }

    public String getPic() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUnified() {
        return unifiedCode;
    }

    /**
     * Compares against -2 only; every other id, including -1, gives false.
     */
    public boolean isDelete() {
        return faceId == ID_DELETE;
    }

    public boolean isSpace() {
        return faceId == ID_SPACE;
    }

    public void setId(int faceId) {
        this.faceId = faceId;
    }
}
