/*
 * Pairs a tab title with the block it shows, given both as a numeric id and as a text key; nothing
 * here keeps the two in step.
 */
package com.m4399.renvania.entity;

/**
 * A tab of the video page and the block it lists.
 */
public class VideoTab {

    private int blockId;
    private String blockKey;
    private String title;

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public String getBlockKey() {
        return blockKey;
    }

    public void setBlockKey(String blockKey) {
        this.blockKey = blockKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
