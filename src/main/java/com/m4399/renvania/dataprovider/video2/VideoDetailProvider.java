/*
 * Turns one video-detail response into a Video with its author User and Game, plus a list of
 * lighter related videos and two separate strings, playNumKey and downloadUrl. parseResult
 * replaces video and relatedVideos on every call and rewrites playNumKey every time, but sets
 * downloadUrl only when down_url is present. The has* methods and getRecommendVideos,
 * hasRecommendVideos, hasRewardRank and getPlayUrl all derive from these fields. hasRankBoard and
 * hasRewardRank read the video's author, so they assume a completed parse. getApiType reports
 * Static.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideoTag;
import com.m4399.renvania.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情
 */

public class VideoDetailProvider extends NetworkDataProvider {

    private Video video;
    private List<Video> relatedVideos;
    private String playNumKey;
    private String downloadUrl;


    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        relatedVideos = new ArrayList<>();
        video = new Video();
        User user = new User();
        // uid is the only author field read with getString, so a response without it throws
        // JSONException. The other author fields fall back to empty strings or 0.
        user.setId(jsonObject.getString("uid"));
        user.setUserNick(jsonObject.optString("author"));
        user.setUserPhoto(jsonObject.optString("authorImg"));
        user.setCertificationType(jsonObject.optInt("auth_v_type"));
        user.setHeadgear(jsonObject.optString("headgear"));
        user.setHeadgearZip(jsonObject.optString("headgear_zip"));
        user.setFansCount(jsonObject.optInt("fans"));
        user.setVideoRankUrl(jsonObject.optString("rankBoard"));
        user.setLiving(jsonObject.optInt("tv_ing"));
        user.setRoomId(jsonObject.optInt("room_id"));

        //礼物赠送榜
        if (jsonObject.has("gift_rank")) {
            // The avatar list is set only when gift_rank is an array; otherwise
            // setVideoRankUserImgs is not called, and hasRankBoard sees whatever the author
            // already holds.
            List<String> imgs = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("gift_rank");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    imgs.add(jsonArray.getJSONObject(i).optString("avatar"));
                }
                user.setVideoRankUserImgs(imgs);
            }
        }

        video.setUserAuthor(user);
        Game game = new Game();
        game.setId(jsonObject.optInt("game_id"));
        game.setIconURL(jsonObject.optString("game_logo"));
        game.setGameName(jsonObject.optString("game_name"));
        game.setGameType(jsonObject.optInt("game_type"));

        video.setGame(game);
        video.setId(jsonObject.optInt("video_id"));
        video.setVideoName(jsonObject.optString("video_name"));
        video.setCreateTime(jsonObject.optString("date"));
        video.setDescription(jsonObject.optString("description"));

        // Activity fields are read only when video_activity is an object. A status of 0, or a
        // missing status, leaves the activity marked invalid.
        if (jsonObject.optJSONObject("video_activity") != null) {
            video.setActivityJumpKey(jsonObject.getJSONObject("video_activity").optInt("jump"));
            video.setActivityZoneKey(jsonObject.getJSONObject("video_activity").optString("to_jump"));
            video.setActivityZoneTitle(jsonObject.getJSONObject("video_activity").optString("title"));
            //判断活动是否有效，1：有效
            video.setActivityZoneValid(jsonObject.getJSONObject("video_activity").optInt("status") == 1);
        }
        // play_num is read as a string and then parsed. A missing key yields an empty string, and
        // parseInt then throws NumberFormatException, which is not a JSONException.
        video.setPlayTimes(Integer.parseInt(jsonObject.optString("play_num")));

        video.setSource(jsonObject.optString("source"));
        video.setPaidouCount(jsonObject.optInt("video_prise"));
        video.setCollectCount(jsonObject.optInt("collect_num"));
        video.setShareCount(jsonObject.optInt("share_num"));
        video.setPictureURL(jsonObject.optString("video_logo"));
        //game_ad 为 0 时显示游戏广告
        video.setShowGameAd(jsonObject.optInt("game_ad") == 0);

        List<VideoTag> videoTagList = VideoTag.arrayVideoTagFromData(jsonObject.optString("tags"));
        video.setVideoTags(videoTagList);
        this.playNumKey = jsonObject.optString("playNumKey");

        video.setVideoPath(jsonObject.optString("video_url"));

        // Each video_url_sd entry becomes one RateTypeItem holding name and url, in array order.
        // Without the array, the video gets an empty list.
        List<RateTypeItem> rateTypeItems = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("video_url_sd");
        if (array != null && !StringUtil.isNullOrEmpty(array.toString())) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                rateTypeItems.add(new RateTypeItem(object.optString("name"), object.optString("url")));
            }
        }
        video.setVideoRates(rateTypeItems);
        // gift_switch must be exactly 1 for rewards to be shown; a missing key gives 0.
        video.setShowReward(jsonObject.optInt("gift_switch") == 1);


        // Read before the related-video loop, because that loop reassigns jsonObject to each
        // related entry and the top-level object is not reachable afterwards.
        if (jsonObject.has("down_url")) {

            this.downloadUrl = jsonObject.getString("down_url");
        }

        // Related videos carry only id, name, cover, path, play count, duration, author nickname
        // and game name. video_id is required and parsed from a string, so as with play_num, a
        // non-numeric value throws NumberFormatException.
        if (jsonObject.optJSONArray("videos") != null) {
            JSONArray array1 = jsonObject.optJSONArray("videos");
            for (int i = 0; i < array1.length(); i++) {
                jsonObject = array1.getJSONObject(i);
                Video relatedVideo = new Video();
                relatedVideo.setId(Integer.parseInt(jsonObject.getString("video_id")));
                relatedVideo.setVideoName(jsonObject.optString("video_name"));
                relatedVideo.setPictureURL(jsonObject.optString("video_logo"));
                relatedVideo.setVideoPath(jsonObject.optString("video_url"));
                relatedVideo.setPlayTimes(Integer.parseInt(jsonObject.optString("play_num")));
                relatedVideo.setVideoDuration(jsonObject.optString("video_time"));

                User jsonUser = new User();
                jsonUser.setUserNick(jsonObject.optString("author"));
                relatedVideo.setUserAuthor(jsonUser);

                Game jsonGame = new Game();
                jsonGame.setGameName(jsonObject.optString("game_name"));
                relatedVideo.setGame(jsonGame);
                this.relatedVideos.add(relatedVideo);

            }
        }


    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        return this.video != null;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getPlayNumKey() {
        return this.playNumKey;
    }

    public List<Video> getRelatedVideos() {
        return this.relatedVideos;
    }

    public Video getVideo() {

        return this.video;
    }

    /**
     * True only when there are more than two avatars: three gives true, while two or a missing
     * list gives false.
     */
    public boolean hasRankBoard() {

        if (this.video.getUserAuthor().getVideoRankUserImgs() == null
                || this.video.getUserAuthor().getVideoRankUserImgs().size() <= 2)
            return false;
        return true;
    }

    public boolean hasRelatedVideos() {

        return this.relatedVideos != null && this.relatedVideos.size() > 0;

    }

    public List<Video> getRecommendVideos() {
        return getRelatedVideos();
    }

    public boolean hasRecommendVideos() {
        return hasRelatedVideos();
    }

    public boolean hasRewardRank() {
        return hasRankBoard();
    }

    /**
     * Returns null before any parse rather than throwing.
     */
    public String getPlayUrl() {
        return video == null ? null : video.getVideoPath();
    }
}
