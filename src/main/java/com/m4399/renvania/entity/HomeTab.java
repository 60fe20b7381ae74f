/*
 * Holds one home tab's display data: a name and a title, a start and an end time, and for both the
 * selected and the unselected state an image URL paired with a local file path. It is a plain bean
 * with no logic. It is Serializable with no declared serialVersionUID, so the default one is
 * derived from the class's shape, and adding, removing or retyping members makes copies serialized
 * earlier unreadable.
 */
package com.m4399.renvania.entity;

import java.io.Serializable;

/**
 * A home tab whose icons the server can change for a time.
 */
public class HomeTab implements Serializable {

    /**
     * Together with startTime this bounds the period; both are longs whose unit nothing here
     * fixes, and either reads 0 until it is set.
     */
    private long endTime;
    private String name;
    /**
     * Each state's icon is kept twice, as a remote URL and as a local file path; they are set
     * separately and nothing here keeps them in step.
     */
    private String selectImgFilePath;
    private String selectImgUrl;
    private long startTime;
    private String title;
    private String unSelectImgFilePath;
    private String unSelectImgUrl;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Name and title can be set, but this class offers no getter for either.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSelectImgFilePath() {
        return selectImgFilePath;
    }

    public void setSelectImgFilePath(String selectImgFilePath) {
        this.selectImgFilePath = selectImgFilePath;
    }

    public String getSelectImgUrl() {
        return selectImgUrl;
    }

    public void setSelectImgUrl(String selectImgUrl) {
        this.selectImgUrl = selectImgUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnSelectImgFilePath() {
        return unSelectImgFilePath;
    }

    public void setUnSelectImgFilePath(String unSelectImgFilePath) {
        this.unSelectImgFilePath = unSelectImgFilePath;
    }

    public String getUnSelectImgUrl() {
        return unSelectImgUrl;
    }

    public void setUnSelectImgUrl(String unSelectImgUrl) {
        this.unSelectImgUrl = unSelectImgUrl;
    }
}
