/*
 * Holds the data for one preview entry: three time-related strings kept twice (a Str set and a
 * Value set), preview text, a title, a slogan, an h5Url, a show flag and an int type. Every member
 * is a plain getter or setter with no validation or cross-field checks, so callers fill and read
 * fields independently.
 */
package com.m4399.renvania.entity;

public class AnchorPreviewInfo {
    /**
     * startDateStr and startDateValue (and likewise the start time and end time pairs) are stored
     * separately. Setting one never updates its partner, so callers must keep each pair in step.
     */
    private String startDateStr;
    private String startTimeStr;
    private String endTimeStr;
    private String startDateValue;
    private String startTimeValue;
    private String endTimeValue;
    private String previewContent;
    private String h5Url;
    private String h5Title;
    private String previewSlogan;
    /**
     * Starts false, so an instance whose setShow was never called reports not shown. The accessor
     * pair is isShow()/setShow(boolean), not isIsShow.
     */
    private boolean isShow = false;
    /**
     * Defaults to 0; no constants for its values are declared here, so the meaning of each number
     * lies with the code that sets it.
     */
    private int type;

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getPreviewContent() {
        return previewContent;
    }

    public void setPreviewContent(String previewContent) {
        this.previewContent = previewContent;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Title() {
        return h5Title;
    }

    public void setH5Title(String h5Title) {
        this.h5Title = h5Title;
    }

    public String getPreviewSlogan() {
        return previewSlogan;
    }

    public void setPreviewSlogan(String previewSlogan) {
        this.previewSlogan = previewSlogan;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public String getStartDateValue() {
        return startDateValue;
    }

    public void setStartDateValue(String startDateValue) {
        this.startDateValue = startDateValue;
    }

    public String getStartTimeValue() {
        return startTimeValue;
    }

    public void setStartTimeValue(String startTimeValue) {
        this.startTimeValue = startTimeValue;
    }

    public String getEndTimeValue() {
        return endTimeValue;
    }

    public void setEndTimeValue(String endTimeValue) {
        this.endTimeValue = endTimeValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
