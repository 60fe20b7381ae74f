/*
 * Plain holder for one badge: an int type, text, an image address with an optional base64 copy of
 * the image, a level and an update time, all set through setters.
 */
package com.renvania.media.im.entity;

/**
 * Description: <徽章实体类>
 */
public class Badge {
    /**
     * Levels are string codes, so compare them with equals against getLevel, because level is a
     * String and may be null.
     */
    public static final String LEVEL_1 = "1";
    public static final String LEVEL_2 = "2";
    public static final String LEVEL_3 = "3";
    public static final String LEVEL_4 = "4";
    private int type;
    private String content;
    private String picture;
    /**
     * Kept beside picture; nothing here converts one into the other or keeps the two in step.
     */
    private String base64Picture;
    private String level;
    private String updateTime;

    public String getBase64Picture() {
        return base64Picture;
    }

    public String getContent() {
        return content;
    }

    public String getLevel() {
        return level;
    }

    public String getPicture() {
        return picture;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBase64Picture(String base64Picture) {
        this.base64Picture = base64Picture;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
