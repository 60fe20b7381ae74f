/*
 * Parses a single feed entry into a Video, using the same field mapping as the items of the feed
 * list except that video_tag and feed_tips are not read. The entry builds its author, a sharer for
 * feed types 0 and 2, a game holding only its name and a reversed preview of comments. Each parse
 * replaces the held Video, which getVideo returns and hasData reports on.
 */
package com.m4399.renvania.dataprovider.comment;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DynamicCommentItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情访问Provider
 */
public class VideoDetailProvider extends NetworkDataProvider {
    /**
     * Null until the first parse, so hasData is false before then; each later parse replaces it
     * rather than updating it.
     */
    private Video video;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        video = new Video();
        video.setId(jsonObject.optInt("video_id"));
        // getInt throws JSONException when feed_type is missing or not numeric, ending the parse;
        // the branches below read the same key again.
        video.setType(jsonObject.getInt("feed_type"));

        // Types 0 and 2 give the sharer the follow state and medal, type 1 gives them to the
        // author, and other types leave both without them.
        if (jsonObject.getInt("feed_type") == 0 || jsonObject.getInt("feed_type") == 2) {
            User shareUser = new User();

            shareUser.setId(jsonObject.optString("share_uid"));
            shareUser.setUserNick(jsonObject.optString("share_author"));
            shareUser.setUserPhoto(jsonObject.optString("share_authorImg"));
            shareUser.setCertificationType(jsonObject.optInt("share_auth_v_type"));
            shareUser.setAnchor(jsonObject.optInt("share_tv_priv") == 1);
            shareUser.setHeadgear(jsonObject.optString("share_headgear"));
            shareUser.setHeadgearZip(jsonObject.optString("share_headgear_zip"));
            shareUser.setFollowed(jsonObject.optInt("is_follow") == 1);

            // A one-entry list, holding an empty string when achieve_badge is absent.
            List<String> userMedals = new ArrayList<>();
            userMedals.add(jsonObject.optString("achieve_badge"));
            shareUser.setAchieveMedalImgs(userMedals);

            video.setUserShare(shareUser);
        }

        User authorUser = new User();

        authorUser.setId(jsonObject.optString("uid"));
        authorUser.setUserNick(jsonObject.optString("author"));
        authorUser.setUserPhoto(jsonObject.optString("authorImg"));
        authorUser.setCertificationType(jsonObject.optInt("auth_v_type"));
        authorUser.setAnchor(jsonObject.optInt("tv_priv") == 1);
        authorUser.setHeadgear(jsonObject.optString("headgear"));
        authorUser.setHeadgearZip(jsonObject.optString("headgear_zip"));

        if (jsonObject.getInt("feed_type") == 1) {
            authorUser.setFollowed(jsonObject.optInt("is_follow") == 1);

            List<String> userMedals = new ArrayList<>();
            userMedals.add(jsonObject.optString("achieve_badge"));
            authorUser.setAchieveMedalImgs(userMedals);
        }

        video.setUserAuthor(authorUser);

        // Only the name is filled; the Game carries no other field from this response.
        Game game = new Game();
        game.setGameName(jsonObject.optString("game_name"));

        video.setGame(game);

        video.setPictureURL(jsonObject.optString("video_logo"));
        video.setVideoName(jsonObject.optString("video_name"));
        video.setCreateTime(jsonObject.optString("create_time_format"));
        video.setVideoPath(jsonObject.optString("video_url"));
        video.setDescription(jsonObject.optString("content"));
        // optInt yields 0 for a missing or non-numeric value, so these counts never fail the
        // parse.
        video.setPaidouCount(jsonObject.optInt("prise"));
        video.setCommentCount(jsonObject.optInt("comment"));
        video.setShareURL(jsonObject.optString("videoUrl"));
        video.setReviewComment(jsonObject.optString("desc"));

        video.setDynimicId(jsonObject.optInt("feed_id"));

        // 此处为分享时的动态数据
        video.setShareContent(jsonObject.optString("share"));

        video.setVideoStatus(jsonObject.optInt("video_status"));
        video.setPlayNumKey(jsonObject.optString("playNumKey"));

        video.setPrised(jsonObject.optInt("is_prise") == 1);
        video.setPlayTimes(jsonObject.optInt("video_play_num"));
        video.setVideoDuration(jsonObject.optString("video_time"));
        video.setRecommendIcon(jsonObject.optString("recommend_ico"));
        // add(0, ...) reverses server order: desc entries a, b, c become c, b, a. Without
        // commentList no comment list is set on the Video.
        if (jsonObject.has("commentList")) {
            JSONArray jsonArray = jsonObject.getJSONArray("commentList");
            ArrayList<DynamicCommentItem> commentItems = new ArrayList<>();
            for (int m = 0; m < jsonArray.length(); m++) {
                JSONObject json = jsonArray.getJSONObject(m);
                DynamicCommentItem commentItem = new DynamicCommentItem();
                commentItem.setUid(json.optString("uid"));
                commentItem.setUserNick(json.optString("nick"));
                commentItem.setContent(json.optString("desc"));
                commentItems.add(0, commentItem);
            }
            video.setDynamicCommentList(commentItems);

        }

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return video != null;
    }

    public Video getVideo() {
        return video;
    }
}
