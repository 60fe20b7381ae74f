/*
 * Parses a video detail response into one Video with its author and game, plus a list of
 * recommended videos and a play-count key. Each parse builds a new Video and a new recommendation
 * list, replacing the previous results instead of merging them. The user and push objects are
 * required. recBack is optional, and when it is absent the list stays empty.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class VideoDetailDataProvider
 * @brief 视频详情dataprovider
 */
public class VideoDetailDataProvider extends NetworkDataProvider {

    private Video video;

    private List<Video> recommendedVideos;//推荐视频集合
    private String playNumKey;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        video = new Video();
        recommendedVideos = new ArrayList<Video>();

        // 发布者相关信息
        JSONObject author = jsonObject.optJSONObject("user");
        // author comes from optJSONObject and is used without a null check, so the response must
        // carry a user object. Its uid is read with getString and throws JSONException when
        // absent, while the other author fields fall back to defaults.
        User videoAuthor = new User();
        videoAuthor.setId(author.getString("uid"));
        videoAuthor.setUserNick(author.optString("author"));
        videoAuthor.setUserPhoto(author.optString("authorImg"));
        videoAuthor.setCertificationType(author.optInt("auth_v_type"));
        videoAuthor.setHeadgear(author.optString("headgear"));
        videoAuthor.setHeadgearZip(author.optString("headgear_zip"));
        videoAuthor.setFansCount(author.optInt("fans"));
        videoAuthor.setFollowed(author.optInt("is_follow") == 1);
        video.setUserAuthor(videoAuthor);

        // 视频基本信息
        JSONObject userPush = jsonObject.optJSONObject("push");
        // The push object must likewise be present, because userPush is read directly; its push_id
        // becomes the Video id.
        Game game = new Game();
        game.setId(userPush.optInt("game_id"));
        game.setGameName(userPush.optString("game_name"));
        video.setGame(game);
        video.setId(userPush.optInt("push_id"));
        video.setVideoName(userPush.optString("title"));
        video.setCreateTime(userPush.optString("ctime"));
        video.setPlayTimes(userPush.optInt("play_nums"));
        video.setPictureURL(userPush.optString("logo"));
        // The flag is inverted: game_ad 0 (or missing, since optInt gives 0) shows the game ad,
        // and any other value such as 1 hides it.
        video.setShowGameAd(userPush.optInt("game_ad") == 0);
        // The playback path is read from the top-level object, not from push.
        video.setVideoPath(jsonObject.optString("video_url"));
        playNumKey = userPush.optString("playNumKey");


        if (jsonObject.optJSONArray("recBack") != null) {
            JSONArray videos = jsonObject.optJSONArray("recBack");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject videoJson = videos.getJSONObject(i);
                // This local Video shadows the field, so recommendation entries never overwrite
                // the main video; the loop's videos is likewise a local JSONArray, not a field.
                Video video = new Video();
                video.setId(videoJson.optInt("push_id"));
                video.setVideoPath(videoJson.optString("video_url"));
                Game mgame = new Game();
                mgame.setId(videoJson.optInt("game_id"));
                mgame.setGameName(videoJson.optString("game_name"));
                video.setGame(mgame);
                video.setVideoName(videoJson.optString("title"));
                video.setPictureURL(videoJson.optString("logo"));
                video.setCreateTime(videoJson.optString("ctime"));
                video.setPlayTimes(videoJson.optInt("play_nums"));
                recommendedVideos.add(video);
            }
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

    public List<Video> getRecommendedVideos() {
        return recommendedVideos;
    }

    public String getPlayNumKey() {
        return playNumKey;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * 判断是否有推荐视频
     *
     * @return bool
     */
    public boolean hasRecommendedVideos() {
        // False before any parse, while the list is still null, and when recBack was absent or
        // empty.
        return recommendedVideos != null && recommendedVideos.size() > 0;
    }

}
