/*
 * Holds one comment under a dynamic as three strings: the text, the author's uid and the author's
 * nickname. Being Serializable, it can go through Java serialization, so any field added later
 * must be serializable too.
 */
package com.m4399.renvania.entity;

import java.io.Serializable;

/**
 * A comment shown under a dynamic.
 */
public class DynamicCommentItem implements Serializable {

    private String content;
    private String uid;
    private String userNick;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
