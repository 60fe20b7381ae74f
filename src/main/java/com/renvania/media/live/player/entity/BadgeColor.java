package com.renvania.media.live.player.entity;

/**
 * One colour a fan badge can take: its type (1 to 8), name and swatch drawable.
 */
public class BadgeColor {
    private int type;
    private String name;
    private int picture;

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }
}
