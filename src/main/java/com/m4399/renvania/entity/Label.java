/*
 * Holds a label with an int id, a string key, two type fields (an int type and a String labelType)
 * and a name. The picture is kept both as an int and as a URL string, each set on its own, and
 * nothing here chooses between them. All fields are plain mutable properties with no validation.
 */
package com.m4399.renvania.entity;

/**
 * A label (tag) of videos or games.
 */
public class Label {

    private int id;
    private String key;
    /**
     * A String type kept next to the int type field; the two are independent.
     */
    private String labelType;
    private String name;
    /**
     * Reads 0 until set, alongside the separate pictureURL string.
     */
    private int pictureRes;
    private String pictureURL;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPictureRes() {
        return pictureRes;
    }

    public void setPictureRes(int pictureRes) {
        this.pictureRes = pictureRes;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
