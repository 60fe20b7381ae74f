/*
 * Holds a navigation tab's numeric id and display title, both read and set only through plain
 * accessors.
 */
package com.m4399.renvania.entity;

/**
 * A tab of the video page navigation.
 */
public class VideoNavTab {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
