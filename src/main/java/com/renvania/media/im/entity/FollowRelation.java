/*
 * Records the follow relation to one user, given by uid, as the int relate; the constants list the
 * values 0 to 2.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 跟随关系
 */
public class FollowRelation {
    // 对应relate值
    public final static int NOFOLLOWED  = 0;    // 未关注对方
    public final static int FOLLOWED    = 1;    // 未关注自己
    public final static int FOLLOWED_BOTH  = 2; // 互相关注

    @SerializedName("uid")
    private String followUid;

    @SerializedName("relate")
    private int relate;

    public int getRelate() {
        return relate;
    }

    public String getUid() {
        return followUid;
    }

}
