/*
 * Holds one comment's fields as CommentInfoDataProvider fills them, with plain getters and setters
 * and no checks or derived values.
 */
package com.m4399.renvania.dataprovider.video2;

/**
 * @class CommentInfo
 * @brief 评论信息实体
 */
public class CommentInfo {

    /**
     * Int fields default to 0 and String fields to null until set; parentId, toUid and fromRoot
     * are set only when the server response contains parent_id, so for other comments they stay at
     * those defaults.
     */
    private int relateId;
    private int parentId;
    private String fromUid;
    private String toUid;
    private int fromRoot;
    private String content;
    /**
     * Copied as the raw audit_status number; nothing here maps it to a meaning.
     */
    private int auditStatus;
    /**
     * Comes from the response's id key read with optInt, so a missing id stores 0.
     */
    private int id;
    /**
     * Filled from the response's dateline through optInt, so an absent value reads as 0.
     */
    private int dateline;


    /**
     * set评论内容
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * set被回复uid
     *
     * @param came_up
     */
    public void setFromUid(String came_up) {
        // Stores the value unchanged in fromUid; the provider passes the response's from_uid here.
        this.fromUid = came_up;
    }

    /**
     * set回复uid
     *
     * @param to
     */
    public void setToUid(String to) {
        this.toUid = to;
    }

    /**
     * get回复源
     *
     * @return
     */
    public int getFromRoot() {
        return fromRoot;
    }

    /**
     * set回复id
     *
     * @param parent_id
     */
    public void setParentId(int parent_id) {
        this.parentId = parent_id;
    }

    /**
     * set 关联id
     *
     * @param relate_id
     */
    public void setRelateId(int relate_id) {
        this.relateId = relate_id;
    }

    /**
     * get 回复id
     *
     * @return
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * get关联id
     *
     * @return
     */
    public int getRelateId() {
        return relateId;
    }

    /**
     * get回复uid
     *
     * @return
     */
    public String getToUid() {
        return toUid;
    }

    /**
     * get审核状态
     *
     * @return
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    /**
     * get评论内容
     *
     * @return
     */
    public String getContent() {
        return content;
    }

    /**
     * set回复源
     *
     * @param fromRoot
     */
    public void setFromRoot(int fromRoot) {
        this.fromRoot = fromRoot;
    }

    /**
     * set评论id
     *
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * get被回复uid
     *
     * @return
     */
    public String getFromUid() {
        return fromUid;
    }

    /**
     * get评论id
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * set审核状态码
     *
     * @param auditStatus
     */
    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getDateline() {
        return dateline;
    }

}
