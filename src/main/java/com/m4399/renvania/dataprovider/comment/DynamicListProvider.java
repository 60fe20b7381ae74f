/*
 * Parses a paged feed response into one mixed list of Video entries plus at most one Active per
 * response, which callers read through getVideos and must type-check. parseResult clears the list
 * and stores the server's lastTime when page 1 arrives and appends otherwise, so pages are
 * expected in order. Each item builds its author, an optional sharer, a game name and a reversed
 * preview of comments. The inherited hasMore and startKey fields, updateNum and loggedIn are
 * overwritten by every response.
 */
package com.m4399.renvania.dataprovider.comment;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.DynamicCommentItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表访问的provider
 * <p>这里的数据是混合的，有视频列表和活动列表</p>
 */
public class DynamicListProvider extends BaseDataProvider {
    /**
     * Raw type because it holds both Video and Active objects; never reassigned, so the reference
     * returned by getVideos sees later clears and appends.
     */
    private List videos = new ArrayList<>();
    private int currentPage = 0;

    private boolean loggedIn;

    private int updateNum;

    private static final String TAG = "DynamicListProvider";

    private void clearVideos() {
        if (videos != null && videos.size() != 0)
            videos.clear();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        currentPage = jsonObject.optInt("page");
        if (currentPage == 1) {
            // A zero or missing lastTime leaves the stored refresh time unchanged.
            if (jsonObject.optLong("lastTime") != 0) {
                SharedPreferencesUtil.setDynamicLastRefreshTime(jsonObject.optLong("lastTime"));
            }
            clearVideos();
        }

        // hasMore and startKey are inherited fields; startKey becomes an empty string when the key
        // is absent.
        hasMore = jsonObject.optBoolean("more");
        startKey = jsonObject.optString("startKey");
        updateNum = jsonObject.optInt("updateNum");
        loggedIn = jsonObject.optBoolean("login");

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            Video v = new Video();

            v.setId(json.optInt("video_id"));
            // getInt throws JSONException when feed_type is missing or not numeric, which aborts
            // this item and all after it; entries already added stay in the list.
            v.setType(json.getInt("feed_type"));
            // 此处首先获取分享对象的属性
            if (json.getInt("feed_type") == 0 || json.getInt("feed_type") == 2) {
                User shareUser = new User();
                shareUser.setId(json.optString("share_uid"));

                shareUser.setUserNick(json.optString("share_author"));
                shareUser.setUserPhoto(json.optString("share_authorImg"));
                shareUser.setCertificationType(json.optInt("share_auth_v_type"));
                shareUser.setAnchor(json.optInt("share_tv_priv") == 1);
                shareUser.setHeadgear(json.optString("share_headgear"));
                shareUser.setHeadgearZip(json.optString("share_headgear_zip"));
                shareUser.setFollowed(json.optInt("is_follow") == 1);

                // The medal list always holds exactly one entry, an empty string when
                // achieve_badge is absent.
                List<String> userAchieveMedals = new ArrayList<>();
                userAchieveMedals.add(json.optString("achieve_badge"));
                shareUser.setAchieveMedalImgs(userAchieveMedals);

                v.setUserShare(shareUser);
            }
            User user = new User();

            user.setId(json.optString("uid"));
            user.setUserNick(json.optString("author"));
            user.setUserPhoto(json.optString("authorImg"));
            user.setCertificationType(json.optInt("auth_v_type"));
            user.setAnchor(json.optInt("tv_priv") == 1);
            user.setHeadgear(json.optString("headgear"));
            user.setHeadgearZip(json.optString("headgear_zip"));

            if (json.getInt("feed_type") == 1) {
                user.setFollowed(json.optInt("is_follow") == 1);

                List<String> userAchieveMedals = new ArrayList<>();
                userAchieveMedals.add(json.optString("achieve_badge"));
                user.setAchieveMedalImgs(userAchieveMedals);

            }

            v.setUserAuthor(user);
            Game g = new Game();
            g.setGameName(json.optString("game_name"));
            v.setGame(g);
            v.setPictureURL(json.optString("video_logo"));
            v.setVideoName(json.optString("video_name"));
            v.setCreateTime(json.optString("create_time_format"));
            v.setVideoPath(json.optString("video_url"));
            v.setDescription(json.optString("content"));
            v.setPaidouCount(json.optInt("prise"));
            v.setCommentCount(json.optInt("comment"));
            v.setShareURL(json.optString("videoUrl"));
            v.setReviewComment(json.optString("desc"));

            v.setDynimicId(json.optInt("feed_id"));

            // 此处为分享时的动态数据
            v.setShareContent(json.optString("share"));

            v.setVideoStatus(json.optInt("video_status"));
            v.setPlayNumKey(json.optString("playNumKey"));

            v.setPrised(json.optInt("is_prise") == 1);
            v.setPlayTimes(json.optInt("video_play_num"));
            v.setVideoDuration(json.optString("video_time"));
            v.setRecommendIcon(json.optString("recommend_ico"));
            v.setTag(json.optString("video_tag"));

            v.setAuditTip(json.optString("feed_tips"));

            // add(0, ...) reverses the server order: desc entries a, b, c end up as c, b, a.
            if (json.has("commentList")) {
                JSONArray jsonArray1 = json.getJSONArray("commentList");
                ArrayList<DynamicCommentItem> commentItems = new ArrayList<>();
                for (int m = 0; m < jsonArray1.length(); m++) {
                    JSONObject json1 = jsonArray1.getJSONObject(m);
                    DynamicCommentItem commentItem = new DynamicCommentItem();
                    commentItem.setUid(json1.optString("uid"));
                    commentItem.setUserNick(json1.optString("nick"));
                    commentItem.setContent(json1.optString("desc"));
                    commentItems.add(0, commentItem);
                }
                v.setDynamicCommentList(commentItems);
            }

            videos.add(v);
        }

        // An activity that is not an object, or whose url is empty, is dropped.
        if (jsonObject.has("activity")) {
            JSONObject activityObj = jsonObject.optJSONObject("activity");
            Active active = null;
            if (activityObj != null) {
                active = new Active();
                active.setId(activityObj.optInt("act_id"));
                active.setTitle(activityObj.optString("title"));
                active.setAddress(activityObj.optString("url"));
                active.setCanShare(activityObj.optInt("share") == 0);
                active.setPoster(activityObj.optString("pic_url"));
                if (TextUtils.isEmpty(active.getAddress())) {
                    active = null;
                }
            }
            if (active != null) {
                // 活动插入到第三个位置，列表不足时放到末尾
                int addPosition;
                // The position counts the whole accumulated list, so on later pages the activity
                // still goes to index 2: with 1 item it is appended at index 1, with 5 items it
                // becomes the third entry.
                if (videos.size() <= 2) {
                    addPosition = videos.size();
                } else {
                    addPosition = 2;
                }
                videos.add(addPosition, active);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Counts activities too, so a response holding only an activity still reports data.
        return videos.size() != 0;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public List getVideos() {
        return videos;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getUpdateNum() {
        return updateNum;
    }
}
