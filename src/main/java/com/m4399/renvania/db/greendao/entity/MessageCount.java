package com.m4399.renvania.db.greendao.entity;

/**
 * The unread count of one message category (1 paidou, 2 followers, 3 comments, 4 system notices)
 * and the time of its last message.
 */
public class MessageCount {

    private long category;
    private int unread;
    private long lastTime;

    public MessageCount() {
    }

    public MessageCount(long category, int unread, long lastTime) {
        this.category = category;
        this.unread = unread;
        this.lastTime = lastTime;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * The category under the name the message center reads.
     */
    public long getType() {
        return category;
    }

    /**
     * The unread count under the name the message center reads.
     */
    public int getCount() {
        return unread;
    }
}
