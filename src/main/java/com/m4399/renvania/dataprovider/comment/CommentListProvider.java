/*
 * Turns a paged comment response into Comment objects held in one list that grows across pages.
 * parseResult empties the list when the response reports page 1 and appends otherwise, so pages
 * are expected in order starting at 1. Each top-level comment carries its inline replies from
 * parseChildComments and a count of replies not yet shown. The total, the more flag and the list
 * are read back through the getters after a parse.
 */
package com.m4399.renvania.dataprovider.comment;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表访问Provider
 */
public class CommentListProvider extends NetworkDataProvider {
    /**
     * Never reassigned, so getComments hands out the same list that later parses clear and refill;
     * callers holding it see those changes.
     */
    private List<Comment> comments = new ArrayList<>();
    private int totalCount;

    public static final String commentGetUrl = "comment-get.html";

    private boolean hasMorePages = false;

    private void clearComments() {
        if (comments != null && comments.size() != 0) {
            comments.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        totalCount = jsonObject.optInt("total");
        // Only an integer 1 counts as more; a missing key defaults to 0, so hasMore returns false.
        hasMorePages = jsonObject.optInt("more", 0) == 1;

        int page = jsonObject.optInt("page");
        // A missing page key reads as 0, so such a response is appended rather than clearing the
        // list.
        if (page == 1) {
            clearComments();
        }

        // Unlike the opt calls, getJSONArray throws JSONException when data is missing or not an
        // array, so that case fails the whole parse.
        JSONArray data = jsonObject.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);

            Comment comment = new Comment(1);

            comment.setId(obj.optString("id"));
            comment.setRelateId(obj.optString("relate_id"));
            comment.setFromUid(obj.optString("from_uid"));
            comment.setContent(obj.optString("content"));
            comment.setxPath(obj.optString("xpath"));
            comment.setDateLine(obj.optString("dateline_str"));
            comment.setFromAuthor(obj.optString("from_author"));
            comment.setFromAuthorImg(obj.optString("from_authorImg"));
            comment.setChildMore(obj.optBoolean("child_more"));
            comment.setChildTotal(obj.optInt("child_total"));
            comment.setFromAuthorCertificationType(obj.optInt("auth_v_type"));

            // A missing or null child array yields an empty list rather than null, which the size
            // call below relies on.
            List<Comment> childCommentList = parseChildComments(obj.optJSONArray("child"));
            comment.setChildCommentList(childCommentList);

            // Replies left to load: with child_total 5 and 2 inline children, moreCount is 3; with
            // no inline children it equals child_total.
            int moreCount = comment.getChildTotal() - comment.getChildCommentList().size();
            comment.setMoreCount(moreCount);
            comment.setAuditTip(obj.optString("comment_tips"));

            comments.add(comment);
        }
    }

    /**
     * 解析子评论列表
     */
    private List<Comment> parseChildComments(JSONArray childArray) throws JSONException {
        List<Comment> commentList = new ArrayList<>();

        if (childArray != null) {
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject obj = childArray.getJSONObject(i);

                Comment comment = new Comment(1);

                comment.setId(obj.optString("id"));
                comment.setRelateId(obj.optString("relate_id"));
                comment.setFromUid(obj.optString("from_uid"));
                comment.setToUid(obj.optString("to_uid"));
                comment.setParentId(obj.optString("parent_id"));
                comment.setContent(obj.optString("content"));
                // Reply entries carry recipient fields and from_root, which top-level entries do
                // not; from_root defaults to "1", so an absent key sets fromRoot to true.
                comment.setFromRoot(obj.optString("from_root", "1").equals("1"));
                comment.setDateLine(obj.optString("dateline_str"));
                comment.setFromAuthor(obj.optString("from_author"));
                comment.setFromAuthorImg(obj.optString("from_authorImg"));
                comment.setToAuthor(obj.optString("to_uid_author"));
                comment.setToAuthorImg(obj.optString("to_uid_authorImg"));
                comment.setAuditTip(obj.optString("reply_tips"));
                comment.setRealId(obj.optString("r_id"));

                commentList.add(comment);
            }
        }

        return commentList;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True only while at least one parsed comment remains in the list.
        return comments != null && comments.size() > 0;
    }

    @Override
    public boolean hasMore() {
        return hasMorePages;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public int getTotalCount() {
        return totalCount;
    }


}
