package com.m4399.renvania.entity;

/**
 * One part of a video in the editor: its time range and its place on the track.
 */
public class VideoPartInfo implements Cloneable {

    private int drawOffset;
    private int endScale;
    private long endTime;
    private int initOffset;
    private int startScale;
    private long startTime;

    public int getDrawOffset() {
        return drawOffset;
    }

    public void setDrawOffset(int drawOffset) {
        this.drawOffset = drawOffset;
    }

    public int getEndScale() {
        return endScale;
    }

    public void setEndScale(int endScale) {
        this.endScale = endScale;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getInitOffset() {
        return initOffset;
    }

    public void setInitOffset(int initOffset) {
        this.initOffset = initOffset;
    }

    public int getStartScale() {
        return startScale;
    }

    public void setStartScale(int startScale) {
        this.startScale = startScale;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Width of the part on the track, in scale units.
     */
    public int getLength() {
        return endScale - startScale;
    }

    /**
     * Length of the video the part covers, in milliseconds.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    /**
     * Whether the scale falls on this part, both ends included.
     */
    public boolean inScaleRange(int scale) {
        return scale >= startScale && scale <= endScale;
    }

    @Override
    public VideoPartInfo clone() {
        try {
            return (VideoPartInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
