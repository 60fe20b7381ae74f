/*
 * Holds a match or activity entry for a game page: a numeric activity id, the activity's name and
 * URL, a title and description, a type code and a share flag, all mutable through setters.
 */
package com.m4399.renvania.entity;

/**
 * A match or activity shown on a game's page.
 */
public class GameMatchItem {

    private int activityId;
    private String activityName;
    /**
     * The activity URL is kept as a raw string, with no parsing or checking in this class.
     */
    private String activityUrl;
    private boolean canShare;
    private String description;
    private String title;
    /**
     * An integer code with no constants defined here, so callers compare raw values.
     */
    private int type;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
