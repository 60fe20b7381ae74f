/*
 * Pairs a Video with its index and a selected flag, all three replaceable through setters. The
 * constructor takes the video first, then the index, then the flag, so the two primitive arguments
 * cannot be swapped by mistake.
 */
package com.m4399.renvania.event;

import com.m4399.renvania.entity.Video;

/**
 * 视频选择
 */
public class VideoSelection {

    private Video video;

    private int index;  // 位置
    private boolean selected;  // 是否选中

    public VideoSelection(Video video, int index, boolean selected) {
        this.video = video;
        this.index = index;
        this.selected = selected;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
