/*
 * A comment node that can own a lazily created list of reply Comments, plus paging state for
 * fetching more replies: a start key, a total, a has-more flag and a loading flag. The type field
 * marks a normal row, an empty placeholder or a "more" row. Identity rests on id alone: equals and
 * hashCode use it, and compareTo orders by id parsed as a long. getId, getFromAuthor and
 * getToAuthor map null to "" so display code gets no nulls from them.
 */
package com.m4399.renvania.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordering and equality can disagree: ids "07" and "7" compare as 0 yet are not equal, since
 * equals compares the strings.
 */
public class Comment implements Comparable<Comment>{
    public static final int TYPE_NORMAL = 1;   //正常项
    public static final int TYPE_EMPTY = 2;   //没有评论项
    public static final int TYPE_MORE = 3;    //更多评论项

    /**
     * Defaults to "", so compareTo throws until a numeric id is set.
     */
    private String id = "";
    private String fromUid;
    private String fromAuthor;
    private String fromAuthorImg;
    private String toUid;
    private String toAuthor;
    private String toAuthorImg;
    private String content;
    private String dateLine;
    private int fromAuthorCertificationType;
    private boolean fromRoot;
    private String auditTip = "";
    //评论回复列表
    private List<Comment> childCommentList;
    //评论回复的起始key
    private String childStartKey="0";
    private int childTotal;
    //是否有更多数据
    private boolean childMore;
    //是否正在加载更多回复
    private boolean isMoreChildLoading;

    /**
     * Set to a TYPE_ constant by Comment(int). The no-arg constructor leaves 0, which matches none
     * of the three.
     */
    private int type;
    /**
     * Kept apart from id; equals, hashCode and compareTo ignore realId.
     */
    private String realId = "";

    private int moreCount;
    private String parentId;
    private String relateId;

    private String xPath;

    public Comment(int type) {
        this.type = type;
    }

    public Comment() {

    }

    @Override
    public boolean equals(Object o1) {
        // A null argument fails instanceof and falls through to Object.equals, which returns
        // false. Two Comments with the same id are equal whatever their content, so list contains
        // or remove finds a comment by id alone.
        if (o1 instanceof  Comment) {
            return ((Comment) o1).getId().equals(id);
        } else {
            return super.equals(o1);
        }
    }

    public String getAuditTip() {
        return auditTip;
    }

    public List<Comment> getChildCommentList() {
        // Created on first read so callers can add replies without a null check. After
        // setChildCommentList(null), the next get makes a new empty list.
        if (childCommentList==null){
            childCommentList = new ArrayList<Comment>();
        }
        return childCommentList;
    }

    public String getChildStartKey() {
        return childStartKey;
    }

    public int getChildTotal() {
        return childTotal;
    }

    public String getContent() {
        return content;
    }

    public String getDateLine() {
        return dateLine;
    }

    public String getFromAuthor() {
        // Null maps to "". The image getters return null as stored.
        return fromAuthor == null ? "" : fromAuthor;
    }

    public int getFromAuthorCertificationType() {
        return fromAuthorCertificationType;
    }

    public String getFromAuthorImg() {
        return fromAuthorImg;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public int getMoreCount() {
        return moreCount;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRealId() {
        return realId;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getToAuthor() {
        return toAuthor == null ? "" : toAuthor;
    }

    public String getToAuthorImg() {
        return toAuthorImg;
    }

    public String getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public String getxPath() {
        return xPath;
    }

    @Override
    public int hashCode() {
        // Built from getId(), matching equals, so a null id and "" both hash like "". Change both
        // methods together.
        return getId().hashCode();
    }

    public boolean isChildMore() {
        return childMore;
    }

    public boolean isFromRoot() {
        return fromRoot;
    }

    public boolean isMoreChildLoading() {
        return isMoreChildLoading;
    }

    public void setAuditTip(String auditTip) {
        this.auditTip = auditTip;
    }

    public void setChildCommentList(List<Comment> childCommentList) {
        this.childCommentList = childCommentList;
    }

    public void setChildMore(boolean childMore) {
        this.childMore = childMore;
    }

    public void setChildStartKey(String childStartKey) {
        this.childStartKey = childStartKey;
    }

    public void setChildTotal(int childTotal) {
        this.childTotal = childTotal;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public void setFromAuthor(String fromAuthor) {
        this.fromAuthor = fromAuthor;
    }

    public void setFromAuthorCertificationType(int fromAuthorCertificationType) {
        this.fromAuthorCertificationType = fromAuthorCertificationType;
    }

    public void setFromAuthorImg(String fromAuthorImg) {
        this.fromAuthorImg = fromAuthorImg;
    }

    public void setFromRoot(boolean fromRoot) {
        this.fromRoot = fromRoot;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoreChildLoading(boolean moreChildLoading) {
        isMoreChildLoading = moreChildLoading;
    }

    public void setMoreCount(int moreCount) {
        this.moreCount = moreCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void setToAuthor(String toAuthor) {
        this.toAuthor = toAuthor;
    }

    public void setToAuthorImg(String toAuthorImg) {
        this.toAuthorImg = toAuthorImg;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }

    /**
     * Orders ascending by id read as a long. Ids must be decimal numbers, or Long.parseLong throws
     * NumberFormatException, which includes the default "". Equal ids give 0.
     */
    @Override
    public int compareTo(@NonNull Comment o) {
        long a = Long.parseLong(this.getId());
        long b = Long.parseLong(o.getId());
        // Uses explicit comparisons rather than subtracting longs and casting to int, which could
        // overflow. For example, ids 5 and 12 give -1.
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
