/*
 * Holds the fields of one activity as a mutable bean: each setter stores its argument unchanged
 * and each getter returns the stored value, with no validation, copying or defaulting beyond
 * Java's own field defaults.
 */
package com.m4399.renvania.entity;

/**
 * An activity (event page) as the lists, messages and recharge options show it.
 */
public class Active {

    private String address;
    /**
     * Starts as false, as do collect and expired, so a freshly built instance reads as not
     * shareable, not collected and not expired until the matching setter runs.
     */
    private boolean canShare;
    private boolean collect;
    /**
     * A plain int that the setter stores with no bounds check, so negative values are kept as
     * given.
     */
    private int count;
    /**
     * Kept as the raw string passed to the setter; no date parsing or format check happens here.
     */
    private String date;
    private String description;
    private boolean expired;
    private int id;
    private String poster;
    private String title;
    private int type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
