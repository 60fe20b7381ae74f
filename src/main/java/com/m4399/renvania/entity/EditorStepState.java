/*
 * Holds an editor snapshot: a current index, a max scale, a total time as a long, and a list of
 * VideoPartInfo parts. Nothing here checks that currentIndex lies inside the list.
 */
package com.m4399.renvania.entity;

import java.util.List;

public class EditorStepState {

    private int currentIndex;
    private int maxScale;
    private long totalTime;

    private List<VideoPartInfo> videoPartInfoList;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public List<VideoPartInfo> getVideoPartInfoList() {
        return videoPartInfoList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getVideoPartInfoList.
     */
    public void setVideoPartInfoList(List<VideoPartInfo> videoPartInfoList) {
        this.videoPartInfoList = videoPartInfoList;
    }
}
