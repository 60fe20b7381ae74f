/*
 * Holds one video topic as plain strings, counts and colours included, so no number or colour is
 * parsed here. id and type have setters only and cannot be read back through this class.
 */
package com.m4399.renvania.entity;

/**
 * A video topic: its title, picture, colours and counts.
 */
public class VideoTopicInfo {

    private String bgColor;
    /**
     * color and bgColor are raw strings, and no format is checked when they are set.
     */
    private String color;
    private String des;
    /**
     * heatNum and videoNum are text, so sorting or adding them needs a parse first; as strings,
     * "1200" sorts before "300".
     */
    private String heatNum;
    private String id;
    private String image;
    private String title;
    private String type;
    private String videoNum;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHeatNum() {
        return heatNum;
    }

    public void setHeatNum(String heatNum) {
        this.heatNum = heatNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }
}
