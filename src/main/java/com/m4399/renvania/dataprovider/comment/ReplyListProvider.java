/*
 * Loads one page of replies under a given comment and keeps only that page, because every parse
 * clears the list first. loadReplies sends the parent comment's id and its child start key.
 * parseResult maps each reply and works out how many remain beyond the pages loaded so far.
 */
package com.m4399.renvania.dataprovider.comment;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复列表
 */
public class ReplyListProvider extends NetworkDataProvider {
    private List<Comment> comments = new ArrayList<>();
    private int remainingCount;

    public static final String commentGetUrl = "comment-get.html";

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (comments.size() > 0) {
            comments.clear();
        }

        // hasMore is inherited; only an integer 1 sets it, and a missing key reads as 0.
        hasMore = jsonObject.optInt("more", 0) == 1;

        JSONArray data = jsonObject.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);

            Comment comment = new Comment(1);

            comment.setId(obj.optString("id"));
            comment.setRelateId(obj.optString("relate_id"));
            comment.setFromUid(obj.optString("from_uid"));
            comment.setToUid(obj.optString("to_uid"));
            comment.setParentId(obj.optString("parent_id"));
            comment.setContent(obj.optString("content"));
            comment.setFromRoot(obj.optString("from_root", "1").equals("1"));
            comment.setDateLine(obj.optString("dateline_str"));
            comment.setFromAuthor(obj.optString("from_author"));
            comment.setFromAuthorImg(obj.optString("from_authorImg"));
            comment.setToAuthor(obj.optString("to_uid_author"));
            comment.setToAuthorImg(obj.optString("to_uid_authorImg"));
            comment.setAuditTip(obj.optString("reply_tips"));

            comments.add(comment);
        }

        if (hasMore) {
            int totalCount = jsonObject.optInt("count");
            int pageSize = jsonObject.optInt("perpage");
            int page = jsonObject.optInt("page");

            // 剩余未加载的回复数
            remainingCount = totalCount - pageSize * page;

        } else {
            // With no more pages nothing is left to load, whatever count the response holds.
            remainingCount = 0;
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return comments != null && comments.size() > 0;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public void loadReplies(String feedId, String videoId, Comment currentComment) {
        RequestParams params = new RequestParams();
        params.put("feedId", feedId);
        params.put("parentId", currentComment.getId());
        // Paging follows the parent comment's child start key rather than a page number;
        // currentComment must be non-null.
        params.put("startKey", currentComment.getChildStartKey());
        params.put("type", "feed");
        params.put("videoId", videoId);

        request(commentGetUrl, 0, params);
    }
}
