/*
 * Bundles a comment's own text with the ids, uid, nickname and text of the comment or user it
 * answers, as a mutable bean. Nothing links these fields to one another, so callers must fill the
 * reply fields consistently; the class checks nothing.
 */
package com.m4399.renvania.entity;

/**
 * The comment being written on the video page and the comment it answers.
 */
public class CommentSendInfo {

    /**
     * The int ids start at 0 and the string fields at null, so an unset reply target reads as 0 or
     * null.
     */
    private int childCid;
    private String content;
    private int fromRoot;
    private int parentCid;
    private String parentUid;
    private String toContent;
    private String toNick;
    private String toUid;
    /**
     * The setter accepts any int; what each value means is decided by callers, not here.
     */
    private int type;

    public int getChildCid() {
        return childCid;
    }

    public void setChildCid(int childCid) {
        this.childCid = childCid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromRoot() {
        return fromRoot;
    }

    public void setFromRoot(int fromRoot) {
        this.fromRoot = fromRoot;
    }

    public int getParentCid() {
        return parentCid;
    }

    public void setParentCid(int parentCid) {
        this.parentCid = parentCid;
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public String getToContent() {
        return toContent;
    }

    public void setToContent(String toContent) {
        this.toContent = toContent;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
