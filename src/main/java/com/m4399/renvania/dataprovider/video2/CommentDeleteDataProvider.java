/*
 * Sends a delete request for either a top-level comment or a reply, and picks the parameters by
 * whether a reply comment is given; the response body is ignored.
 */
package com.m4399.renvania.dataprovider.video2;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class CommentDeleteDataProvider
 * @brief 删除评论信息
 */
public class CommentDeleteDataProvider extends NetworkDataProvider {

    public void deleteComment(Comment parent_comment, Comment son_comment, String feed_id, String video_id) {
        RequestParams mRequestParam = new RequestParams();
        mRequestParam.put("type", "feed");
        mRequestParam.put("feedId", feed_id);
        mRequestParam.put("videoId", video_id);

        // A null son_comment means the parent itself is deleted. parent_comment must be non-null
        // on both paths, because its id and uid are read either way.
        if (son_comment == null) {
            // 根评论
            mRequestParam.put("id", parent_comment.getId());
            mRequestParam.put("from_uid", parent_comment.getFromUid());
        } else {
            // 子评论
            mRequestParam.put("r_id", son_comment.getRealId());
            mRequestParam.put("id", son_comment.getId());
            mRequestParam.put("from_uid", son_comment.getFromUid());
            mRequestParam.put("parentId", parent_comment.getId());
            mRequestParam.put("parent_uid", parent_comment.getFromUid());
        }
        request("comment-del.html", 1, mRequestParam);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // 不需要返回result
    }

    @Override
    public boolean hasData() {
        // Always false, since parseResult stores nothing.
        return false;
    }
}
