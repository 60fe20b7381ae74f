/*
 * Holds one saved comment draft: the draft text plus the dynamic id, parent id, child id and type
 * that CommentCacheManager matches on to find it. The Long id is the row key, and it stays null
 * until a value is set or passed in.
 */
package com.m4399.renvania.comment.tracking;

/**
 * 评论缓存
 */
public class CommentCache {

    /**
     * CommentCacheManager.saveComment leaves this null for a new draft, or copies in the key of an
     * existing match so the write replaces that row.
     */
    private Long id;     // key
    private String dynamicId;
    private String parentCid;
    private String childCid;

    private String content;
    /**
     * Part of the lookup key together with the three id strings, so drafts that differ only by
     * type are kept apart.
     */
    private int type;

    public CommentCache() {
    }

    public CommentCache(Long id, String dynamicId, String parentCid, String childCid, String content, int type) {
        this.id = id;
        this.dynamicId = dynamicId;
        this.parentCid = parentCid;
        this.childCid = childCid;
        this.content = content;
        this.type = type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParentCid() {
        return parentCid;
    }

    public String getContent() {
        return content;
    }

    public String getChildCid() {
        return childCid;
    }

    public Long getId() {
        return id;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentCid(String parentCid) {
        this.parentCid = parentCid;
    }

    public void setChildCid(String childCid) {
        this.childCid = childCid;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setType(int type) {
        this.type = type;
    }

}
