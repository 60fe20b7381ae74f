/*
 * A plain holder for one level entry: an image address, a title and an int value, each with an
 * unchecked getter and setter, starting as null or 0.
 */
package com.renvania.media.im.entity;

public class SunshineLevel {

    private String image;
    private String title;
    private int value;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
