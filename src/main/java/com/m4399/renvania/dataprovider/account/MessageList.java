package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.mine.MessageProvider;
import com.m4399.renvania.entity.Comment;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.MessageItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's messages of one category ("message-category.html") under the name the message page
 * uses; mine.MessageProvider parses them, and each item is completed here with what
 * MessageListAdapter reads: a video message's (type 0) author, video status, game and original
 * author, a user message's (3, 4) user and a repost's (5) video, feed and comment chain. A typed
 * item's adapter type is its type.
 */
public class MessageList extends MessageProvider {

    public List<MessageItem> getItems() {
        return getMessageItems();
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        super.parseResponseData(content);
        JSONArray data = content.getJSONArray("data");
        List<MessageItem> items = getMessageItems();
        for (int i = 0; i < data.length(); i++) {
            complete(items.get(items.size() - data.length() + i), data.getJSONObject(i));
        }
    }

    private static void complete(MessageItem item, JSONObject obj) throws JSONException {
        if (!obj.has("type")) {
            return;
        }
        item.adapterType = obj.getInt("type");
        switch (item.adapterType) {
            case 3:
            case 4:
                item.mUser = author(obj);
                break;
            case 5:
                item.mVideo = new Video();
                item.mVideo.setId(obj.getInt("id"));
                item.mVideo.setVideoName(obj.getString("video_name"));
                item.mVideo.setPictureURL(obj.getString("preview"));
                item.mVideo.setVideoPath(obj.getString("video_url"));
                item.feedId = obj.getInt("feed_id");
                item.feedStatus = obj.optInt("feed_status");
                item.commentDesc = obj.optString("comment_desc");
                item.commentList = new ArrayList<>();
                JSONArray comments = obj.optJSONArray("comment_list");
                for (int i = 0; comments != null && i < comments.length(); i++) {
                    Comment comment = new Comment();
                    comment.setFromUid(comments.getJSONObject(i).optString("uid"));
                    comment.setFromAuthor(comments.getJSONObject(i).optString("author"));
                    comment.setContent(comments.getJSONObject(i).optString("content"));
                    item.commentList.add(comment);
                }
                // a repost's video is read as a video message's
            case 0:
                item.mVideo.setUserAuthor(author(obj));
                item.mVideo.setVideoStatus(obj.optInt("video_status"));
                item.mVideo.setAuditFailReason(obj.optString("audit_fail_reason"));
                Game game = new Game();
                game.setGameName(obj.optString("game_name"));
                item.mVideo.setGame(game);
                item.originalAuthor = obj.optString("original_author");
                break;
        }
    }

    /**
     * The message's user ("-1" is the system account).
     */
    private static User author(JSONObject obj) {
        User user = new User();
        user.setId(obj.optString("uid"));
        user.setUserNick(obj.optString("author"));
        user.setUserPhoto(obj.optString("author_img"));
        user.setCertificationType(obj.optInt("auth_v_type"));
        return user;
    }
}
