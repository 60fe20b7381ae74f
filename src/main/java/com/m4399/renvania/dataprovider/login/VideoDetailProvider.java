/*
 * Builds a Video from a response: name, cover, stream URL, counts, a clock-formatted duration and
 * a formatted creation date. It also attaches a Game holding only its name and a User holding only
 * a nick and a uid.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频信息
 */
public class VideoDetailProvider extends NetworkDataProvider {
    private Video video;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // video is assigned before any key is read, so hasData turns true even if a later key
        // throws.
        video = new Video();
        video.setId(jsonObject.getInt("video_id"));
        video.setVideoName(jsonObject.getString("video_name"));
        video.setPictureURL(jsonObject.getString("video_logo"));
        video.setVideoPath(jsonObject.getString("video_url"));
        // play_num is read as a string and then parsed, so a non-numeric value throws
        // NumberFormatException rather than JSONException.
        video.setPlayTimes(Integer.parseInt(jsonObject.getString("play_num")));
        video.setVideoDuration(TimeUtil
                .formatSecondsAsClock(jsonObject.getInt("video_time")));
        video.setPaidouCount(jsonObject.getInt("video_prise"));

        Game game = new Game();
        game.setGameName(jsonObject.getString("game_name"));
        video.setGame(game);


        User user = new User();
        user.setUserNick(jsonObject.getString("author"));
        user.setId(jsonObject.getString("uid"));
        video.setUserAuthor(user);
        // create_time is read as a long and turned into its decimal string before TimeUtil formats
        // it.
        video.setCreateTime(TimeUtil.formatDateFromSeconds(jsonObject.getLong("create_time")+""));
        video.setErrorMessage(jsonObject.getString("error_message"));

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        return video != null;
    }

    public Video getVideo() {
        return video;
    }

}
