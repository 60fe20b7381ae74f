/*
 * Reads a single comment response into a new CommentInfo on each parse, replacing the previous
 * one; the reply-only fields are copied only when parent_id is present.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class CommentInfoDataProvider
 * @brief 获取评论信息实体
 */
public class CommentInfoDataProvider extends NetworkDataProvider {
    private CommentInfo commentInfo;


    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

        commentInfo = new CommentInfo();
        // has checks only whether the key exists, so a parent_id of 0 still triggers the reply
        // fields; without the key, parentId, toUid and fromRoot keep CommentInfo's defaults.
        if (jsonObject.has("parent_id")) {
            commentInfo.setParentId(jsonObject.optInt("parent_id"));
            commentInfo.setToUid(jsonObject.optString("to_uid"));
            commentInfo.setFromRoot(jsonObject.optInt("from_root"));
        }
        commentInfo.setRelateId(jsonObject.optInt("relate_id"));
        commentInfo.setFromUid(jsonObject.optString("from_uid"));
        commentInfo.setContent(jsonObject.optString("content"));
        commentInfo.setAuditStatus(jsonObject.optInt("audit_status"));
        commentInfo.setId(jsonObject.optInt("id"));
        commentInfo.setDateline(jsonObject.optInt("dateline") );
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True as soon as parseResult has run once, since every read in it uses non-throwing opt
        // methods.
        return commentInfo != null;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

}
