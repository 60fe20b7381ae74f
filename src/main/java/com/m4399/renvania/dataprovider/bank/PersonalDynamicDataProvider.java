/*
 * Turns one page of the personal feed response into Video objects and appends them to one shared
 * list, so pages accumulate until a response reports page 1, which empties the list first. Each
 * feed entry carries an author and, for feed types 0 and 2, a second sharing user; an optional
 * comment list is attached to each entry. Paging state goes into the inherited hasMore and
 * startKey fields so the next request can continue from them. getVideos hands out the same list
 * that later parses keep changing.
 */
package com.m4399.renvania.dataprovider.bank;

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
 * @class PersonalDynamicDataProvider
 * @brief 我的动态数据加载类
 */
public class PersonalDynamicDataProvider extends NetworkDataProvider {
    private static final String TAG13 = "PersonalDynamicDataProvider";

    private List<Video> videos = new ArrayList<Video>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // getInt throws JSONException when page is absent, which stops the parse before anything
        // is reset; page 1 means a fresh first load and drops earlier pages, while any other page
        // number appends.
        if (jsonObject.getInt("page") == 1) {
            reset();
        }

        // These are read before the entries, so the paging values are already updated even if a
        // later entry fails to parse.
        hasMore = jsonObject.getBoolean("more");
        startKey = jsonObject.getString("startKey");

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject video = jsonArray.getJSONObject(i);

            Video dynamicVideo = new Video();
            dynamicVideo.setId(video.optInt("video_id"));
            // feed_type is read with getInt, so an entry without it throws and stops the loop
            // after the earlier entries were already added.
            dynamicVideo.setType(video.getInt("feed_type"));

            // Types 0 and 2 carry a sharer in the share_* keys, and is_follow is applied to that
            // sharer; type 1 applies is_follow to the author instead, and other types set it on
            // neither.
            if (video.getInt("feed_type") == 0 || video.getInt("feed_type") == 2) {
                User userShare = new User();
                userShare.setId(video.optString("share_uid"));
                userShare.setUserNick(video.optString("share_author"));
                userShare.setUserPhoto(video.optString("share_authorImg"));
                userShare.setCertificationType(video.optInt("share_auth_v_type"));
                userShare.setAnchor(video.optInt("share_tv_priv") == 1);
                userShare.setHeadgear(video.optString("share_headgear"));
                userShare.setHeadgearZip(video.optString("share_headgear_zip"));
                userShare.setFollowed(video.optInt("is_follow") == 1);

                dynamicVideo.setUserShare(userShare);
            }

            // 用户信息
            User userAuthor = new User();
            userAuthor.setId(video.optString("uid"));
            userAuthor.setUserNick(video.optString("author"));
            userAuthor.setUserPhoto(video.optString("authorImg"));
            userAuthor.setCertificationType(video.optInt("auth_v_type"));
            userAuthor.setAnchor(video.optInt("tv_priv") == 1);
            userAuthor.setHeadgear(video.optString("headgear"));
            userAuthor.setHeadgearZip(video.optString("headgear_zip"));

            if (video.getInt("feed_type") == 1) {
                userAuthor.setFollowed(video.optInt("is_follow") == 1);
            }

            dynamicVideo.setUserAuthor(userAuthor);

            // 游戏信息
            Game game = new Game();
            game.setGameName(video.optString("game_name"));
            dynamicVideo.setGame(game);

            dynamicVideo.setPictureURL(video.optString("video_logo"));
            dynamicVideo.setVideoName(video.optString("video_name"));
            dynamicVideo.setCreateTime(video.optString("create_time_format"));
            dynamicVideo.setVideoPath(video.optString("video_url"));
            dynamicVideo.setDescription(video.optString("content"));
            dynamicVideo.setPaidouCount(video.optInt("prise"));
            dynamicVideo.setCommentCount(video.optInt("comment"));
            // videoUrl (the share link) and video_url (the playback path, read above) are separate
            // keys that go into different fields.
            dynamicVideo.setShareURL(video.optString("videoUrl"));
            dynamicVideo.setReviewComment(video.optString("desc"));
            dynamicVideo.setDynimicId(video.optInt("feed_id"));
            dynamicVideo.setShareContent(video.optString("share"));
            dynamicVideo.setVideoStatus(video.optInt("video_status"));
            dynamicVideo.setPlayNumKey(video.optString("playNumKey"));
            dynamicVideo.setPrised(video.optInt("is_prise") == 1);
            dynamicVideo.setPlayTimes(video.optInt("video_play_num"));
            dynamicVideo.setVideoDuration(video.optString("video_time"));

            if (video.has("commentList")) {
                JSONArray commentsArray = video.getJSONArray("commentList");
                ArrayList<DynamicCommentItem> commentsList = new ArrayList<DynamicCommentItem>();
                for (int j = 0; j < commentsArray.length(); j++) {
                    JSONObject commentJson = commentsArray.getJSONObject(j);
                    DynamicCommentItem comment = new DynamicCommentItem();
                    comment.setUid(commentJson.optString("uid"));
                    comment.setUserNick(commentJson.optString("nick"));
                    comment.setContent(commentJson.optString("desc"));
                    // Inserting at index 0 reverses the server order: comments [a, b, c] are
                    // stored as [c, b, a]. Entries without commentList skip this block and never
                    // have a comment list set.
                    commentsList.add(0, comment);
                }
                dynamicVideo.setDynamicCommentList(commentsList);
            }

            videos.add(dynamicVideo);
        }
    }

    @Override
    public void reset() {
        // Returns early when the list is already empty; otherwise it clears it in place, so
        // references obtained from getVideos see the emptied list.
        if(videos==null ||videos.size()==0){
            return;
        }
        videos.clear();
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videos.size() != 0;
    }

    /**
     * 视频集合
     *
     * @return 视频集合
     */
    public List<Video> getVideos() {
        return videos;
    }

}
