/*
 * Parses the home screen feed: live rooms from "tv" through Gson, and three video lists from the
 * "hot", "prise" and "new" arrays through parseVideoList. Every section is optional. A missing key
 * simply leaves its list empty.
 */
package com.m4399.renvania.dataprovider.home;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoProvider extends NetworkDataProvider {

    /**
     * Each of these four lists is cleared at the start of a parse. The video lists are then
     * replaced by new instances, while liveList stays the same object.
     */
    private List<LiveInfo> liveList = new ArrayList<>();
    private List<Video> hotVideos = new ArrayList<>();
    private List<Video> priseVideos = new ArrayList<>();
    private List<Video> newVideos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        liveList.clear();
        hotVideos.clear();
        priseVideos.clear();
        newVideos.clear();
        if (result.has("tv")) {
            // The has check above makes sure this is not null when the key exists, but a non-array
            // value yields null and goes to the catch below.
            JSONArray jArray = result.optJSONArray("tv");
            Gson gson = new Gson();
            // Any failure while reading live rooms stops the loop but keeps the rooms already
            // added, and parsing carries on with the video lists.
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    // Each entry is turned back into a string because Gson reads JSON text, not
                    // org.json objects.
                    LiveInfo info = gson.fromJson(jsonObject.toString(), LiveInfo.class);
                    if (info != null) {
                        liveList.add(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each call returns a new list, so a list fetched earlier through a getter keeps its old
        // content after a reload.
        hotVideos = parseVideoList(result, "hot");
        priseVideos = parseVideoList(result, "prise");
        newVideos = parseVideoList(result, "new");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }


    public List<Video> getHotVideos() {
        return hotVideos;
    }

    public List<LiveInfo> getLiveList() {
        return liveList;
    }

    public List<Video> getNewVideos() {
        return newVideos;
    }

    public List<Video> getPriseVideos() {
        return priseVideos;
    }

    /**
     * Returns a new list, which is empty when type is absent. Every key except video_prise is
     * required, and a missing one throws out of parseResult.
     */
    private List<Video> parseVideoList(JSONObject resultJson, String type) throws JSONException {
        List<Video> videoList = new ArrayList<>();
        if (resultJson.has(type)) {
            JSONArray dataJson = resultJson.getJSONArray(type);

            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject videoListItem = dataJson.getJSONObject(i);
                Video video = new Video();
                video.setId(videoListItem.getInt("video_id"));
                video.setVideoName(videoListItem.getString("video_name"));
                User user = new User();
                user.setUserNick(videoListItem.getString("author"));
                video.setUserAuthor(user);
                // play_num comes as a string. A non-numeric value throws NumberFormatException,
                // which the JSONException clause of the caller does not cover.
                video.setPlayTimes(Integer.parseInt(videoListItem.getString("play_num")));
                video.setPictureURL(videoListItem.getString("video_logo"));
                // Converts the video length, given as whole seconds, into clock-style text for
                // display.
                video
                        .setVideoDuration(
                                TimeUtil.formatSecondsAsClock(videoListItem
                                        .getInt("video_time")));
                video.setVideoPath(videoListItem.getString("video_url"));
                // Turns the raw create_time string into relative-time text through TimeUtil.
                video.setCreateTime(
                        TimeUtil.formatRelativeTime(
                                videoListItem.getString("create_time")
                                     )
                      );
                // video_prise is optional and reads as 0 when absent.
                video.setPaidouCount(videoListItem.optInt("video_prise"));
                // This Game carries only a name, with no id.
                Game game = new Game();
                game.setGameName(videoListItem.getString("game_name"));
                video.setGame(game);
                videoList.add(video);
            }
        }
        return videoList;
    }

    @Override
    public boolean hasData() {
        // Reports data on every successful parse, even when all four lists are empty.
        return true;
    }
}
