/*
 * Sends a new comment or a reply and builds a local Comment for what was posted. sendComment
 * records the comment being answered in replyTo and then issues the request. parseResult later
 * combines the server's echo (ids, content, time, audit tip) with the current user's details from
 * UserUtil and the recipient taken from replyTo. sendComment therefore has to run before
 * parseResult for the recipient fields to be filled.
 */
package com.m4399.renvania.dataprovider.comment;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Comment;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论、回复的访问Provider
 */
public class CommentSendProvider extends NetworkDataProvider {
    /**
     * Replaced on each parse, so hasData is true once any response has been parsed.
     */
    private Comment sentComment;
    private Comment replyTo;

    public static final String commentSendUrl = "comment-send.html";

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        sentComment = new Comment(1);
        sentComment.setRelateId(jsonObject.optString("relate_id"));
        sentComment.setParentId(jsonObject.optString("parent_id"));
        sentComment.setFromRoot(jsonObject.optString("from_root", "1").equals("1"));
        sentComment.setContent(jsonObject.optString("content"));
        sentComment.setId(jsonObject.optString("id"));
        sentComment.setDateLine(jsonObject.optString("dateline_str"));

        // Sender fields come from the locally stored user, not from the response.
        User user = UserUtil.getUser();

        sentComment.setFromUid(user.getId());
        sentComment.setFromAuthorImg(user.getUserPhoto());
        sentComment.setFromAuthor(user.getUserNick());
        sentComment.setFromAuthorCertificationType(user.getCertificationType());

        // Recipient fields come from the comment being replied to (replyComment for type 2,
        // otherwise commentManager); when it is null they stay unset.
        if (replyTo != null) {
            sentComment.setToUid(replyTo.getFromUid());
            sentComment.setToAuthor(replyTo.getFromAuthor());
        }

        sentComment.setAuditTip(jsonObject.optString("tips"));
        sentComment.setRealId(jsonObject.optString("r_id"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return sentComment != null;
    }

    public Comment getSentComment() {
        return sentComment;
    }

    /**
     * commentType: 1 评论, 2 回复评论, 3 回复回复
     */
    public void sendComment(
            int commentType,
            Comment replyComment,
            Comment commentManager,
            String content,
            String feedId,
            String videoId
    ) {
        // Stored for parseResult: type 2 answers replyComment, while every other type keeps
        // whatever commentManager was passed.
        this.replyTo = commentType == 2 ? replyComment : commentManager;

        RequestParams params = new RequestParams();

        // Any type other than 1 is sent as a reply; only types 2 and 3 add the target fields
        // below, so other values send a reply with none of them.
        params.put("ac", commentType == 1 ? "comment" : "reply");
        params.put("comment", content);
        params.put("feedId", feedId);
        params.put("type", "feed");
        params.put("videoId", videoId);
        params.put("self_show", 1);

        // Type 2 answers a top-level comment: its id becomes cid and its author the recipient, so
        // replyComment must be non-null here.
        if (commentType == 2) {
            params.put("cid", replyComment.getId());
            params.put("fromRoot", 1);
            params.put("toAuthor", replyComment.getFromAuthor());
            params.put("toAuthorContent", replyComment.getContent());
            params.put("toUid", replyComment.getFromUid());

        } else if (commentType == 3) {
            params.put("cid", replyComment.getId());
            params.put("fromRoot", 0);
            params.put("replyId", commentManager.getId());

            params.put("toAuthor", commentManager.getFromAuthor());
            params.put("toAuthorContent", commentManager.getContent());
            params.put("toUid", commentManager.getFromUid());
        }

        request(commentSendUrl, 1, params);
    }
}
